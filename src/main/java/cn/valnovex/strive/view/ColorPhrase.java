/*
 * Builds a styled CharSequence in a single pass over the pattern. Characters collect in a buffer,
 * and each start or end separator flushes the buffer as one colored span and toggles the inner
 * state. Separators and colors are kept in fields, so set them before calling format().
 */
package cn.valnovex.strive.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 给一句话分段着色：分隔符（如 "{}"）括起来的部分用 innerColor，其余用 outerColor，分隔符本身去掉。
 * 用法：ColorPhrase.from("您参与了{3}件").withSeparator("{}").innerColor(red).outerColor(blue).format()
 */
public class ColorPhrase {
    private final String pattern;
    private char startChar = '{';
    private char endChar = '}';
    private int innerColor;
    private int outerColor;

    private ColorPhrase(String pattern) {
        // A null pattern becomes empty, and format() then returns an empty builder.
        this.pattern = pattern == null ? "" : pattern;
    }

    public static ColorPhrase from(String pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * 两个字符：开始符和结束符，如 "{}"
     */
    public ColorPhrase withSeparator(String separator) {
        // The string needs at least two characters or charAt throws; any characters after the
        // second are ignored.
        startChar = separator.charAt(0);
        endChar = separator.charAt(1);
        return this;
    }

    public ColorPhrase innerColor(int color) {
        innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        outerColor = color;
        return this;
    }

    public CharSequence format() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        StringBuilder part = new StringBuilder();
        boolean inner = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A start char inside a bracket, or an end char outside one, is kept as ordinary text.
            // For example, "a{b{c}d" gives "a" outer, "b{c" inner and "d" outer.
            if (!inner && c == startChar) {
                append(builder, part, outerColor);
                inner = true;
            } else if (inner && c == endChar) {
                append(builder, part, innerColor);
                inner = false;
            } else {
                part.append(c);
            }
        }
        // Flushes the remainder. An unclosed bracket keeps its text in innerColor, so "x{y" ends
        // with "y" inner.
        append(builder, part, inner ? innerColor : outerColor);
        return builder;
    }

    private static void append(SpannableStringBuilder builder, StringBuilder part, int color) {
        // Empty runs, as from "{}" or a leading separator, add no zero-length span.
        if (part.length() == 0) {
            return;
        }
        int start = builder.length();
        builder.append(part);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears the shared buffer so the next run starts empty.
        part.setLength(0);
    }
}
