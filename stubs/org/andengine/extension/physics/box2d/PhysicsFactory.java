// Stand-in for AndEngine's PhysicsFactory (not the real library): makes real Box2D bodies; pixel inputs are divided by
// 32 (entity forms use the entity's scene centre, scaled size and rotation); polygon vertices are already in metres.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class PhysicsFactory {
    private static final float R = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

    public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction) {
        return createFixtureDef(pDensity, pElasticity, pFriction, false);
    }

    public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction, boolean pSensor) {
        FixtureDef def = new FixtureDef();
        def.density = pDensity;
        def.restitution = pElasticity;
        def.friction = pFriction;
        def.isSensor = pSensor;
        return def;
    }

    public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction, boolean pSensor, short pCategoryBits, short pMaskBits, short pGroupIndex) {
        FixtureDef def = createFixtureDef(pDensity, pElasticity, pFriction, pSensor);
        def.filter.categoryBits = pCategoryBits;
        def.filter.maskBits = pMaskBits;
        def.filter.groupIndex = pGroupIndex;
        return def;
    }

    public static Body createBoxBody(PhysicsWorld pWorld, IEntity pEntity, BodyType pBodyType, FixtureDef pFixtureDef) {
        float[] c = pEntity.getSceneCenterCoordinates();
        return createBoxBody(pWorld, c[0], c[1], pEntity.getWidth() * pEntity.getScaleX(), pEntity.getHeight() * pEntity.getScaleY(), pEntity.getRotation(), pBodyType, pFixtureDef);
    }

    public static Body createBoxBody(PhysicsWorld pWorld, float pCenterX, float pCenterY, float pWidth, float pHeight, BodyType pBodyType, FixtureDef pFixtureDef) {
        return createBoxBody(pWorld, pCenterX, pCenterY, pWidth, pHeight, 0, pBodyType, pFixtureDef);
    }

    public static Body createBoxBody(PhysicsWorld pWorld, float pCenterX, float pCenterY, float pWidth, float pHeight, float pRotation, BodyType pBodyType, FixtureDef pFixtureDef) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(pWidth * 0.5f / R, pHeight * 0.5f / R);
        return create(pWorld, pCenterX / R, pCenterY / R, pRotation, pBodyType, pFixtureDef, shape);
    }

    public static Body createCircleBody(PhysicsWorld pWorld, IEntity pEntity, BodyType pBodyType, FixtureDef pFixtureDef) {
        float[] c = pEntity.getSceneCenterCoordinates();
        return createCircleBody(pWorld, c[0], c[1], pEntity.getWidth() * pEntity.getScaleX() * 0.5f, pBodyType, pFixtureDef);
    }

    public static Body createCircleBody(PhysicsWorld pWorld, float pCenterX, float pCenterY, float pRadius, BodyType pBodyType, FixtureDef pFixtureDef) {
        CircleShape shape = new CircleShape();
        shape.setRadius(pRadius / R);
        return create(pWorld, pCenterX / R, pCenterY / R, 0, pBodyType, pFixtureDef, shape);
    }

    public static Body createLineBody(PhysicsWorld pWorld, float pX1, float pY1, float pX2, float pY2, FixtureDef pFixtureDef) {
        EdgeShape shape = new EdgeShape();
        shape.set(pX1 / R, pY1 / R, pX2 / R, pY2 / R);
        return create(pWorld, 0, 0, 0, BodyType.StaticBody, pFixtureDef, shape);
    }

    public static Body createPolygonBody(PhysicsWorld pWorld, IEntity pEntity, Vector2[] pVertices, BodyType pBodyType, FixtureDef pFixtureDef) {
        float[] c = pEntity.getSceneCenterCoordinates();
        PolygonShape shape = new PolygonShape();
        shape.set(pVertices);
        return create(pWorld, c[0] / R, c[1] / R, pEntity.getRotation(), pBodyType, pFixtureDef, shape);
    }

    private static Body create(PhysicsWorld pWorld, float pX, float pY, float pRotation, BodyType pBodyType, FixtureDef pFixtureDef, Shape pShape) {
        BodyDef def = new BodyDef();
        def.type = pBodyType;
        def.position.set(pX, pY);
        def.angle = (float) -Math.toRadians(pRotation);
        Body body = pWorld.createBody(def);
        pFixtureDef.shape = pShape;
        body.createFixture(pFixtureDef);
        pShape.dispose();
        return body;
    }
}
