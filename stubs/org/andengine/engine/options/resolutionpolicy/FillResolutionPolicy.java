// Stand-in for AndEngine's FillResolutionPolicy (not the real library): the camera is stretched over the whole view.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
