/*
 * Implements a static ground block that breaks in stages after contact. afterCollision schedules
 * updateState 0.3 s later, and the animationRunning flag keeps a second delay from being queued
 * while one is pending. Each updateState plays the break sound and advances the tile until tile 2.
 * The call after that hides the block, disables its body, and lowers the player and scene counters
 * the block was part of.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class StandDestroyableBlock extends BlockBase {

    public Body body2;
    public boolean clearUpdate = false;
    public boolean touched = false;
    public float py = -999;
    int a = 0;
    public int type;

    boolean animationRunning;
    public float initPos;

    public Body body;
    public StandDestroyableBlock(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,  PhysicsWorld engine, FixtureDef fixture) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        setCullingEnabled(true);

        this.py = py;

        createPhysicsBody(engine, fixture);
        // Records the starting Y of the box body just created, in meters.
        initPos = body.getPosition().y;
    }

    public void createPhysicsBody(PhysicsWorld engine, FixtureDef fixture) {
        body = PhysicsFactory.createBoxBody(engine, this,
                BodyDef.BodyType.StaticBody,
                fixture);
        // Uses the same "ground" tag as the zigzag platform's body.
        body.setUserData("ground");
    }

    public void afterCollision(final GameScene gameScene){

        // grab new platform tile graphic
        if(!animationRunning && isVisible())
            registerEntityModifier(new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
                    animationRunning = true;
                }
                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    updateState(gameScene);
                    animationRunning = false;
                }
            }));
    }

    // update platforms graphic
    private void updateState(GameScene gameScene)
    {
        // Starting from tile 0, the first two calls move the block to tiles 1 and 2 and the third
        // removes it, so it breaks only after three completed delays.
        if (getCurrentTileIndex() < 2) {
            setCurrentTileIndex(getCurrentTileIndex() + 1);

            if(getCurrentTileIndex()==0) {
                if(ResourcesManager.getInstance().iceblock3_sound!=null){
                    ResourcesManager.getInstance().iceblock3_sound.play();
                }
            }
            else {
                if(ResourcesManager.getInstance().iceblock3_sound!=null){
                    ResourcesManager.getInstance().iceblock3_sound.play();
                }
            }

        } else {
            if(ResourcesManager.getInstance().iceblock3_sound!=null){
                ResourcesManager.getInstance().iceblock3_sound.play();
            }
            // hide element
            setVisible(false);
            // Disabling the body stops collisions. The player can no longer stand on the block, so
            // the foot contact count and beginBeforeEnd each drop by one, and beginBeforeEnd is
            // clamped so it never goes below 0.
            body.setActive(false);
            gameScene.editLineBodies(this,false);


            gameScene.player.decreaseFootContacts();
            gameScene.beginBeforeEnd--;

            if(gameScene.beginBeforeEnd <0)
                gameScene.beginBeforeEnd = 0;

            // restore tile index
            gameScene.player.setJumpTileIndex();
        }
    }
    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // The subclass hook runs every frame after the base update.
        Collided();
    }
    public abstract void Collided();
}
