// Stand-in for AndEngine's BaseModifier (not the real library): finished state and one listener.
package org.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {
    protected boolean mFinished;
    private final IModifierListener<T> mListener;

    protected BaseModifier(IModifierListener<T> pListener) {
        mListener = pListener;
    }

    @Override
    public boolean isFinished() { return mFinished; }

    /**
     * Always true here, whereas AndEngine keeps a flag that is true by default and that
     * setAutoUnregisterWhenFinished changes.
     */
    @Override
    public boolean isAutoUnregisterWhenFinished() { return true; }

    protected void onModifierStarted(T pItem) {
        if (mListener != null) mListener.onModifierStarted(this, pItem);
    }

    protected void onModifierFinished(T pItem) {
        mFinished = true;
        if (mListener != null) mListener.onModifierFinished(this, pItem);
    }
}
