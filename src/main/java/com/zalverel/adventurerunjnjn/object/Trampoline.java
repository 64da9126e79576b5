/*
 * Implements a trampoline sprite. When start is called with the player, it sinks its body in small
 * steps and plays a short three-frame squash animation. When the animation ends, it launches the
 * player if the player is still on it. The body field is assigned from outside and must be set
 * before start is called. Half a second after the animation ends, the body returns to the Y
 * recorded on the first start.
 */
package com.zalverel.adventurerunjnjn.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Trampoline extends AnimatedSprite{

    public Body body;
    /**
     * Starting body Y in meters; -99 marks it as not yet recorded.
     */
    private float initYPos = -99;
    public boolean isAnimating = false;

    public Trampoline(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
                      VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        // Moves the sprite up by half its height.
        setY(getY() + getHeight()/2);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        Collided();
    }

    public abstract void Collided();

    public void start(final Player player){

        // store initial pos
        if(initYPos==-99)
            initYPos = body.getPosition().y;

        // make trampoline move while animating
        registerEntityModifier(new LoopEntityModifier(new DelayModifier(0.05f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                body.setTransform(body.getPosition().x, body.getPosition().y-0.125f, 0);
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

            }
        }), 5));

        // animate the trampoline
        animate( new long[]{0, 50, 200}, false, new IAnimationListener(){
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {
                if(ResourcesManager.getInstance().trampoline_sound!=null){
                    ResourcesManager.getInstance().trampoline_sound.play();
                }
            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,int pNewFrameIndex) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                // reset tile index
                setCurrentTileIndex(0);
                // launch player if colliding with trampoline
                if(player.collidesWith(Trampoline.this)&& Math.abs(player.getX()-Trampoline.this.getX())<50){
                    if(ResourcesManager.getInstance().trampoline_jump_sound!=null){
                        ResourcesManager.getInstance().trampoline_jump_sound.play();
                    }

                    player.getBody().setLinearVelocity(0f, 60f);
                }

                // return trampoline to initial pos
                registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        body.setTransform(body.getPosition().x, initYPos, 0);
                    }}));

                isAnimating = false;
            }});
    }

}
