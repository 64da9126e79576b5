// Stand-in for AndEngine's IModifier (not the real library).
package org.andengine.util.modifier;

/**
 * Has fewer members than AndEngine's IModifier, which also has deepCopy.
 */
public interface IModifier<T> {
    void reset();

    boolean isFinished();

    boolean isAutoUnregisterWhenFinished();

    float onUpdate(float pSecondsElapsed, T pItem);

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}
