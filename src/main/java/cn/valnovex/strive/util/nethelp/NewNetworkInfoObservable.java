/*
 * Keeps the last network type code in a process-wide singleton and pushes each change to
 * registered Observers; NetTools.isWifi and is3G read the same value.
 */
package cn.valnovex.strive.util.nethelp;

import java.util.Observable;
import java.util.Observer;

/**
 * 新的网络状态变更
 */
public class NewNetworkInfoObservable extends Observable{
    private static final String TAG = NewNetworkInfoObservable.class.getSimpleName();
    private static final NewNetworkInfoObservable singleInstance = new NewNetworkInfoObservable();
    /**
     * -2 matches no NetTools code until setNetType first runs.
     */
    private int mNetType = -2;

    private NewNetworkInfoObservable(){
    }

    public static NewNetworkInfoObservable getInstance() {
        return singleInstance;
    }

    public void setNetType(int type) {
        mNetType = type;
        // Without setChanged, notifyObservers would skip every observer.
        setChanged();
        notifyObservers(type);
    }

    /**
     * 观察者加入，会即时的返回一次 当前网络状态数据
     */
    @Override
    public void addObserver(Observer observer) {

        addObserverNoNotify(observer);

        if (observer != null) {
            observer.update(this, mNetType);
        }
    }

    public void addObserverNoNotify(Observer observer) {
        // Removing first keeps a single registration when the same observer is added twice.
        deleteObserver(observer);
        super.addObserver(observer);
    }

    public int getCurrentNetType(){
        return mNetType;
    }

}
