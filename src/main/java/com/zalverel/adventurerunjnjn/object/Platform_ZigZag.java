/*
 * Moves a physics-backed platform sprite in a zigzag. Once the game has started and the platform
 * comes within range of the camera, it gets a diagonal velocity. Each frame, onManagedUpdate then
 * compares its Y with 130 px bands measured from its start height. Entering the next expected band
 * flips the horizontal velocity and snaps the body to one of two columns 130 px apart through
 * update, and the direction field records progress so each band acts once. After the fourth band
 * the vertical velocity also flips, the platform retraces the bands downward, and below its start
 * height it turns up again. Subclasses supply Collided, which runs after the movement step every
 * frame.
 */
package com.zalverel.adventurerunjnjn.object;

import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Platform that starts moving once near the camera, then steps up four bands of 130 px and back
 * down, flipping its horizontal velocity and snapping between two columns at each band.
 */
public abstract class  Platform_ZigZag extends AnimatedSprite {

    public float vel;
    private BoundCamera camera;
    /**
     * Set when the camera range check first passes, so startMovement runs only once.
     */
    private boolean startedMovement;
    private BodyDef.BodyType bodyType;
    public boolean started;

    private float x_init;
    private float y_init;

    private int lvl = -1;
    private Player player;

    public Body body;

    private float moveX;

    public boolean goUp;
    float distance1 =  200;
    float distance2 =  130;
    /**
     * Zigzag state: 0 to 3 count the bands passed while rising, 4 to 7 while falling. Each branch
     * below acts only for its own value and then advances it, so staying inside a band for several
     * frames does not flip the velocity again.
     */
    int direction = 0;
    private int type;

	public  Platform_ZigZag(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager vbo ,int
			life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera bcam, int type, Player p, float moveX, int level) {
		
        super(pX, pY, pTiledTextureRegion, vbo);
        this.type = type;
        this.camera = bcam;
        this.bodyType = bodyType;
        this.lvl = level;
        startedMovement = false;
        this.started = false;
        this.goUp = true;
        stopAnimation();
        setCurrentTileIndex(0);
        // different platform tiles for underground and every 10th level
        if(lvl>0) {
            // Underground overrides the level-based tiles, and a level of 0 or less keeps tile 0.
            // Example: level 45 above ground gives tile 45/20 = 2, while level 30 gives tile 4
            // because the %10 check comes first.
            if(ResourcesManager.getInstance().gameScene.underground_level)
                setCurrentTileIndex(3);
            else if(lvl%10==0)
                setCurrentTileIndex(4);
            else
                setCurrentTileIndex(lvl/20);
        }
        x_init = pX;
        y_init = pY;

        this.body =  PhysicsFactory.createBoxBody(physicsWorld, this, bodyType, fixture);
        setCullingEnabled(true);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));

        body.setUserData("ground");
        this.player = p;

        this.moveX = 32 * moveX;

        // Shifts the sprite 65 px (half of distance2) to the left and takes that as the left
        // column, so the columns x_init and x_init+130 sit on either side of the given pX.
        setX(getX() - distance2/2);
        x_init = getX();
        body.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);// move the body to the shifted sprite position

	}

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        // Fires once, when the sprite X is less than 704 px (22*32) right of the camera center and
        // more than 600 px left of it.
        if(
            ResourcesManager.getInstance().gameScene.gameStarted &&
                !startedMovement &&
                getX() - camera.getCenterX() < 22 * 32 &&
                getX() - camera.getCenterX() > -600 )
        {
            startedMovement = true;

            this.body.setType(bodyType);
            startMovement();
        }

        if(
                started
                ){
            // Example with y_init 100: this branch acts while Y is between 230 and 360 px,
            // reverses the X velocity and snaps the body to the right column x_init+130. The next
            // branch waits for 360 to 490 px and snaps it back to x_init. The bounds are strict,
            // so a Y exactly on a band edge waits for a later frame.
            if(getY()>y_init+distance2 && getY()<y_init+distance2*2 && direction == 0){
                this.body.setLinearVelocity(- this.body.getLinearVelocity().x, this.body.getLinearVelocity().y);
                direction =  1;
                Log.e("aa",getX() + "");
                update(false);
            }else if (getY()>y_init+distance2*2 && getY()<y_init+distance2*3 && direction == 1){
                this.body.setLinearVelocity(-  this.body.getLinearVelocity().x, this.body.getLinearVelocity().y);
                direction =  2;
                Log.e("aa",getX() + "");

                update(true);
            }else if (getY()>y_init+distance2*3 && getY()<y_init+distance2*4  && direction == 2 ){
                this.body.setLinearVelocity(-  this.body.getLinearVelocity().x, this.body.getLinearVelocity().y);
                direction =  3;
                update(false);
            }else if (getY()> y_init+distance2*4 && getY()<y_init+distance2*5  && direction == 3){
                // Highest band: vertical velocity is flipped as well, so the platform starts
                // coming back down.
                this.body.setLinearVelocity(-  this.body.getLinearVelocity().x, - this.body.getLinearVelocity().y);
                goUp = false;
                direction =  4;
                update(true);
            }else if (getY()<y_init+distance2*3 && getY()>y_init+distance2*2  && direction == 4){
                this.body.setLinearVelocity(-  this.body.getLinearVelocity().x, this.body.getLinearVelocity().y);
                direction =  5;
                update(false);
            }else if (getY()<y_init+distance2*2 && getY()>y_init+distance2*1  && direction == 5){
                this.body.setLinearVelocity(-  this.body.getLinearVelocity().x, this.body.getLinearVelocity().y);
                direction =  6;
                update(true);
            }else if (getY()<y_init+distance2*1 && getY()>y_init+distance2*0  && direction == 6){
                this.body.setLinearVelocity(-  this.body.getLinearVelocity().x, this.body.getLinearVelocity().y);
                direction =  7;
                update(false);
            }else if (getY()<y_init && getY()>y_init+distance2*(-1) && direction == 7){
                this.body.setLinearVelocity(-  this.body.getLinearVelocity().x, - this.body.getLinearVelocity().y);
                goUp = true;
                Log.e("aa","last");
                //return to initial position
                direction = 0;
                update(true);
            }

        }
        // Runs the subclass hook every frame, whether or not the platform has started moving.
        Collided();
    }

    /**
     * Teleports the body to the left column (x_init) or the right column (x_init+130) and keeps
     * its current Y, converting pixels to meters. The physics connector then moves the sprite to
     * match.
     */
    private void update(boolean left){
        if(left)
            this.body.setTransform(x_init/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,0);
        else
            this.body.setTransform((x_init+distance2)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,getY()/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,0);
    }

    /**
     * Gives a launch velocity of 6 m/s on each axis. The rising branches need Y to grow, and none
     * of the band checks run until started is true.
     */
    public void startMovement() {
        if(ResourcesManager.getInstance().gameScene.underground_level)
            setCurrentTileIndex(3);
        this.started = true;
        this.body.setLinearVelocity(6,6
        );
    }

    public abstract void Collided();
}
