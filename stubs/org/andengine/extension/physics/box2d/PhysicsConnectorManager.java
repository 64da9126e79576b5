// Stand-in for AndEngine's PhysicsConnectorManager (not the real library): the registered connectors.
package org.andengine.extension.physics.box2d;

import java.util.ArrayList;
import org.andengine.entity.IEntity;

public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> {
    public PhysicsConnector findPhysicsConnectorByShape(IEntity pShape) {
        for (PhysicsConnector c : this) if (c.getEntity() == pShape) return c;
        return null;
    }
}
