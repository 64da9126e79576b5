// Stand-in for AndEngine's PhysicsConstants (not the real library): 32 pixels a metre.
package org.andengine.extension.physics.box2d.util.constants;

public interface PhysicsConstants {
    float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;
}
