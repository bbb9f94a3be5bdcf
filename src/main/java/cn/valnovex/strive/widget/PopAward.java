/*
 * Declares PopAward, a class in the widget package with no members.
 */
package cn.valnovex.strive.widget;

public class PopAward {

}
