// Stand-in for AndEngine's IResolutionPolicy (not the real library): a marker; the view maps touches itself.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
