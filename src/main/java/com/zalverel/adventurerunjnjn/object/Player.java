/*
 * Drives the player character as an AndEngine animated sprite tied to one dynamic Box2D body with
 * a foot sensor, plus a vertical line body that trails the camera's left bound. A physics
 * connector registered at construction runs every physics step. It copies the body position to the
 * sprite, calls onDie when the sprite drops below the bottom edge, speeds up falls and sets
 * horizontal velocity from the run flags and speeds. Outside code drives it through setRun,
 * cancelRun, jump, addJump and the foot-contact methods, and starts the bonus, pipe, balloon,
 * cloud and finish sequences, which chain entity modifiers and 0.3 s timers around the scene's
 * makeTransition. Size and power-up changes go through startStateUpAnimation, which sets resizing
 * and zeroes moveSpeed until its modifier ends; protection, star music and lives live in fields
 * these paths share.
 */
package com.zalverel.adventurerunjnjn.object;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public abstract class Player extends AnimatedSprite {

    /**
     * Set to true on the scene's player at the end of animateExitPipe.
     */
    public boolean bonusExit = false;

    /**
     * canRun gates the connector's horizontal motion; direction true means moving right with the
     * sprite unflipped, false means moving left with it flipped.
     */
    private boolean canRun = false;
    private boolean direction = true;
    /**
     * fastRun adds 4 to whichever run or swim speed applies, and highJump makes enemy bounces use
     * distance2; each is cleared by a 15 s timer.
     */
    private boolean fastRun = false;
    private boolean highJump = false;
    /**
     * While true, the connector leaves linear damping as it is, and startAnimation's run branch
     * and addJump do nothing; startStateUpAnimation sets it and its modifier's end clears it.
     */
    public boolean resizing = false;

    /**
     * The body's main polygon fixture, kept so ResizePlayerBody can destroy and replace it; the
     * foot sensor is a separate fixture that is not tracked here.
     */
    Fixture bodyFixture;
    /**
     * Holds only 0 or 1 in this class: increaseFootContacts and decreaseFootContacts set it
     * outright, and several sequences force it to 1 so the next jump is allowed.
     */
    public int footContacts = 0;

    /**
     * Jumps and enemy bounces since the feet last touched; a land jump launches only while it is
     * 0, and increaseFootContacts resets it.
     */
    private long jumpedCount = 0;

    /**
     * Starts at 2 in the constructor and is replaced by setLifeStart; running, jumping and the run
     * animation need it above 0, and setDead sets it to 0.
     */
    private int lifes = 0;
    /**
     * isProtected is the flag returned by isProtected(), set by blinking, state changes, pipes and
     * stars; isProtectedStar marks star mode and also blocks enemyBounce.
     */
    private boolean isProtected = false;
    private boolean isProtectedStar = false;
    /**
     * Scene music saved when the first of a row of stars starts, restored when the star ends.
     */
    Music gameMusic;

    /**
     * jumped is set on each land launch and never cleared here; onGround is read only by
     * cancelRun; dead suppresses music restarts and the fall-death check.
     */
    public boolean jumped = false;
    public boolean onGround = false;
    public boolean dead = false;

    /**
     * Horizontal speeds in m/s, given straight to setLinearVelocity: 5 when swimming with feet in
     * contact, 8 when swimming free, 11 when running on land. moveSpeed becomes 18 after
     * setRunFast and 0 during a state-change animation.
     */
    private int swimmoveSpeed = 5;
    private int swimmoveSpeed2 = 8;
    private int moveSpeed = 11;

    /**
     * 0 is small, 1 big, 2 big with the second tile set (11 to 21, 28 to 31, 33) instead of the
     * first (0 to 10, 24 to 27, 32).
     */
    public int playerState = 0;
    public boolean wasBodyInactive = false;

    /**
     * Collision filter bits reapplied to the new fixture in ResizePlayerBody; the first fixture
     * takes its filter from the FixtureDef passed to the constructor.
     */
    private short MASKBITS, CATEGORYBIT;

    /**
     * The small look is 0.85 wide by 0.65 tall, the big one 0.99 on both axes;
     * startStateUpAnimation pulses between exactly these values.
     */
    private float smallXScale = 0.85f;
    private float smallYScale = 0.65f;
    private float bigScale = 0.99f;

    /**
     * Set from outside; it selects the swim speeds, the swim animations and the swim branch of
     * jump.
     */
    public boolean isSwimming = false;

    private PhysicsWorld physicsWorld;

    /**
     * isInPipe is only written here. isInPipe2 is true from the start of a pipe, balloon or cloud
     * move until its teleport is done; it blocks a second pipe move and the connector's fall-death
     * check.
     */
    private boolean isInPipe = false;
    public boolean isInPipe2 = false;
    /**
     * Scene music saved on entering a pipe or balloon, and brought back by animateExitPipe and
     * animateExitClouds.
     */
    private Music gameMusicBack;
    /**
     * The running star colour loop, kept so a second star can unregister it.
     */
    private IEntityModifier starModifier;
    /**
     * Set when a swimmer shrinks instantly; it makes the next startAnimation restart the swim loop
     * even if one is already running.
     */
    private boolean lowered = false;

    private Body body;
    private Body bodySmall;
    private Body body2;

    float velTest = 1;
    /**
     * Stored by createPhysics for the connector, the pipe and balloon sequences, and
     * updateLineBody.
     */
    private BoundCamera camera;
    /**
     * Static wall kept at the camera's left bound by the connector and updateLineBody.
     */
    private Body lineBody;
    /**
     * Kept so unregisterPhysicsConnector can remove it.
     */
    PhysicsConnector connector;

    /**
     * Frame durations in ms for animate(long[]), one entry per tile starting at tile 0, so a 0
     * entry gives that tile no time. dur1 cycles tiles 1 to 8 at 60 ms; dur2 skips tiles 0 to 11
     * and cycles 12 to 19.
     */
    long aDur = 60;
    long[] dur1 = {0, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur};
    long[] dur2 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur};
    /**
     * The same tiles at 30 ms per frame, twice as fast, chosen when moveSpeed is not 11.
     */
    long bDur = 30;
    long[] dur3 = {0, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur};
    long[] dur4 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur};
    /**
     * 100 ms per frame, used while swimming with feet in contact.
     */
    long cDur = 100;
    long[] dur5 = {0, cDur, cDur, cDur, cDur, cDur, cDur, cDur, cDur};
    long[] dur6 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, cDur, cDur, cDur, cDur, cDur, cDur, cDur, cDur};

    /**
     * Set by animateLevelFinish, so the walk off uses the 60 ms run frames even after setRunFast.
     */
    boolean levelFinished = false;

    /**
     * Upward velocities in m/s: 20 for a land jump and a normal bounce, 17 for each swim stroke,
     * 40 for a bounce under highJump.
     */
    int distance = 20;
    int distanceSwimm = 17;
    int distance2 = 40;

    /**
     * jumpStart is the sprite Y at launch; canJumpHigh lets addJump hold the launch speed until
     * the sprite is 163 px above it. Both are set on each launch.
     */
    float jumpStart = 0;
    boolean canJumpHigh = false;

    /**
     * Invisible child rectangle, half as wide and 70% as tall as the unscaled sprite, centred 10
     * px below the sprite's middle in local coordinates.
     */
    public Rectangle playerRect;
    public boolean jumpReleased = false;

    public Player(float pX, float pY, VertexBufferObjectManager vbo, final BoundCamera camera, PhysicsWorld physicsWorld,
            final FixtureDef FIXTURE_DEF, FixtureDef FIXTURE_DEF2, FixtureDef FIXTURE_DEF3, final short MASKBITS, final short CATEGORYBIT, int state) {
        // Uses the shared player tile region; physicsWorld is stored for
        // unregisterPhysicsConnector.
        super(pX, pY, ResourcesManager.getInstance().player_region, vbo);
        this.physicsWorld = physicsWorld;

        this.MASKBITS = MASKBITS;
        this.CATEGORYBIT = CATEGORYBIT;
        this.playerState = state;

        // A scale centre Y of 0 is the sprite's bottom edge, so growing and shrinking keep the
        // feet in place instead of scaling about the middle.
        setScaleCenterY(0);
        if (state > 0) {
            setScale(bigScale);
        } else {
            setScaleX(smallXScale);
            setScaleY(smallYScale);
        }

        // Built from the unscaled sprite size, so it is the same in every state and scales along
        // with its parent.
        playerRect = new Rectangle(getWidth() / 2f, getHeight() / 2f - 10, getWidth() * 0.5f, getHeight() * 0.7f, vbo);
        playerRect.setAlpha(0);
        attachChild(playerRect);
        // Physics is built after playerState is stored, because createPhysics reads it to pick the
        // box height.
        createPhysics(camera, physicsWorld, FIXTURE_DEF, FIXTURE_DEF2, FIXTURE_DEF3);
        // The camera chases this sprite from now on; the connector also calls camera.onUpdate on
        // each physics step.
        camera.setChaseEntity(this);

        // Two lives by default, set after the body exists; setLifeStart overrides it.
        lifes = 2;

    }

    /**
     * Overwrites the count from the constructor; a value of 0 or less disables running, land jumps
     * and the run animation.
     */
    public void setLifeStart(int lifes2) {
        lifes = lifes2;

    }

    private void createPhysics(final BoundCamera camera, PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF, FixtureDef FIXTURE_DEF2, FixtureDef FIXTURE_DEF3) {
        // playerState 0 builds the short box, while 1 and 2 build the tall one.
        boolean small = true;
        this.camera = camera;
        if (playerState > 0) {
            small = false;
        }
        body = createPhysicsBody(physicsWorld, FIXTURE_DEF, small);
        // Tags for contact handling: the body is "player" and its main fixture "playerBody".
        body.setUserData("player");
        // Fixed rotation keeps the box upright; bullet mode turns on Box2D's continuous collision
        // for this fast-moving body.
        body.setFixedRotation(true);
        body.getFixtureList().get(0).setUserData("playerBody");
        body.setBullet(true);

        // foot sensor below the body
        PolygonShape cs = new PolygonShape();
        // setAsBox takes half sizes, so the sensor is 1.212 m wide and 0.625 m tall, centred 1.36
        // m below the body origin.
        cs.setAsBox(0.606f, 0.3125f, new Vector2(0f, -1.36f), 0f);
        // The caller's third FixtureDef is reused with this shape, so its other settings apply to
        // the foot, and its shape field is overwritten.
        FIXTURE_DEF3.shape = cs;
        Fixture footFixture = body.createFixture(FIXTURE_DEF3);
        footFixture.setUserData("foot");
        // Box2D copies the shape into the fixture, so the native shape can be freed at once.
        cs.dispose();

        // vertical wall that follows the left camera bound
        lineBody = PhysicsFactory.createLineBody(physicsWorld, 0, 0, 0, 2000, FIXTURE_DEF2);
        // Built 2000 px tall at x 0 and tagged "line"; the connector and updateLineBody later
        // slide it to the camera's left bound.
        lineBody.setUserData("line");

        // The arguments true and false make the connector copy the body position to the sprite but
        // not its rotation; the overridden onUpdate runs once per physics step.
        connector = new PhysicsConnector(this, body, true, false) {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                super.onUpdate(pSecondsElapsed);
                // A fixed 0.1 s camera update each step makes the chase follow the position just
                // copied.
                camera.onUpdate(0.1f);

                // With a centred anchor, a Y at or below minus half the height puts the sprite
                // fully under the bottom edge. Once dead is set the check stops firing, and
                // isInPipe2 holds it off during teleports.
                if (!isInPipe2 && !dead && (getY() <= 0 - getHeight() / 2)) {
                    onDie();
                }

                // A falling (negative Y velocity), active, dynamic body loses its damping, and out
                // of water it gains 1.5 m/s more downward speed on every step, so falls are
                // quicker than rises. Rising or resting bodies get damping 3, except during a
                // resize, which keeps whatever damping was set.
                if (body.getLinearVelocity().y < 0.0F && body.isActive() && body.getType() == BodyType.DynamicBody) {
                    body.setLinearDamping(0f);
                    if (!isSwimming) {
                        body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y - 1.5f);
                    }
                } else if (!resizing) {
                    body.setLinearDamping(3f);
                }

                // Horizontal speed is written on every step, replacing whatever x velocity the
                // step produced, but only while canRun is set and lives remain. Example: running
                // right after setRunFast and setRunFaster gives 18 + 4 = 22 m/s.
                if (canRun && lifes > 0) {

                    int increase = 0;

                    if (fastRun) {
                        increase = 4;
                    }

                    // A kinematic body during pipe and balloon moves, or an inactive one after the
                    // finish, keeps its x velocity.
                    if (body.isActive() && body.getType() == BodyType.DynamicBody) {
                        if (!direction) {
                            // In water the speed is 5 with feet in contact and 8 when free, plus
                            // any fastRun increase.
                            if (isSwimming) {
                                if (footContacts > 0) {
                                    body.setLinearVelocity(new Vector2(-(swimmoveSpeed + increase), body.getLinearVelocity().y));
                                } else {
                                    body.setLinearVelocity(new Vector2(-(swimmoveSpeed2 + increase), body.getLinearVelocity().y));
                                }
                            } else {
                                body.setLinearVelocity(new Vector2(-(moveSpeed + increase), body.getLinearVelocity().y));
                            }
                            // Facing left is drawn by flipping the sprite horizontally.
                            setFlippedHorizontal(true);

                        } else {

                            if (isSwimming) {
                                if (footContacts > 0) {
                                    body.setLinearVelocity(new Vector2(swimmoveSpeed + increase, body.getLinearVelocity().y));
                                } else {
                                    body.setLinearVelocity(new Vector2(swimmoveSpeed2 + increase, body.getLinearVelocity().y));
                                }
                            } else {
                                body.setLinearVelocity(new Vector2(moveSpeed + increase, body.getLinearVelocity().y));
                            }

                            // move the left camera bound forward so the player can't go back
                            if (getX() > 600) {
                                // The bound moves only forward, and only while the player is at least
                                // 600 px short of the right bound. So the player is kept 600 px
                                // from the left edge, and the end of the level can still be
                                // scrolled to.
                                if (camera.getBoundsXMin() < getX() - 600
                                        && getX() < camera.getBoundsXMax() - 600) {
                                    // The line moves with the bound, converted from pixels to
                                    // metres, so the wall stays at the screen's left edge.
                                    // Example: at player X 1000 the minimum bound becomes 400.
                                    camera.setBounds(getX() - 600, 0, camera.getBoundsXMax(),
                                            camera.getBoundsYMax());
                                    lineBody.setTransform(new Vector2(camera.getBoundsXMin() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
                                            lineBody.getWorldCenter().y), 0f);
                                }
                            }
                            setFlippedHorizontal(false);

                        }
                    }

                }
            }

        };

        // From here on the world calls onUpdate on each step until unregisterPhysicsConnector.
        physicsWorld.registerPhysicsConnector(connector);

    }

    public void updateLineBody() {
        // Needed after direct camera.setBounds jumps, which the connector's forward-only rule
        // would not follow; the line keeps its current Y.
        lineBody.setTransform(new Vector2(camera.getBoundsXMin() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, lineBody.getWorldCenter().y), 0f);
    }

    /**
     * Builds a box-shaped polygon from the sprite size in metres. The bottom sits at 98% of
     * halfHeight below the centre. The big variant's top is at 0.56 × halfHeight above the centre;
     * the small variant's top is at the centre, so the small box is about two thirds as tall.
     */
    private Body createPhysicsBody(PhysicsWorld physicsWorld, final FixtureDef FIXTURE_DEF, boolean small) {

        // In the small case yScale 0 puts the top at the centre; yStart is 0 in both cases.
        float yStart = 0;
        float yScale = 0.56f;
        if (small) {
            yScale = 0;
            yStart = 0;

        }
        // Sizes come from the unscaled sprite, so the box for a state does not depend on the
        // current scale. Each vertex x is ±0.6 × 1.7 / 5 = ±0.204 W, giving a box 0.408 W wide.
        float halfWidth = getWidth() * 0.6f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        float halfHeight = getHeight() * 0.45f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        float top = halfHeight * yScale + yStart;

        // The bottom sits at −0.441 H (0.45 × 0.98) and the big top at +0.252 H, so the big box is
        // 0.693 H tall and the small one 0.441 H, all divided by the pixel-to-metre ratio. The
        // vertices run counter-clockwise, as Box2D polygons require.
        Vector2[] verts = { new Vector2(halfWidth * 1.7f / 5f, -halfHeight * 4.9f / 5f),
                new Vector2(halfWidth * 1.7f / 5f, top), new Vector2(-halfWidth * 1.7f / 5f, top),
                new Vector2(-halfWidth * 1.7f / 5f, -halfHeight * 4.9f / 5f), };
        // The first fixture takes the caller's FixtureDef, filter included, and is stored as
        // bodyFixture for later resizing.
        Body b = PhysicsFactory.createPolygonBody(physicsWorld, this, verts, BodyType.DynamicBody,
                FIXTURE_DEF);
        bodyFixture = b.getFixtureList().get(0);
        return b;
    }

    public void setRunFast() {
        // While a state change holds moveSpeed at 0 the call leaves it there, and the modifier
        // then restores the speed it saved at its start.
        if (moveSpeed != 0) {
            moveSpeed = 18;
        }
        // Restarting a running animation lets startAnimation switch to the 30 ms frames; if
        // nothing is running, the change shows on the next start.
        if (isAnimationRunning()) {
            startAnimation();
        }

    }

    public int getMoveSpeed() {
        // Maps speed to a level: 1 for the normal 11, 2 for anything else, including 18 and the 0
        // held during a resize.
        return moveSpeed == 11 ? 1 : 2;
    }

    public void setRunSlow() {
        // The reverse of setRunFast, with the same exception for a speed of 0.
        if (moveSpeed != 0) {
            moveSpeed = 11;
        }
        if (isAnimationRunning()) {
            startAnimation();
        }

    }

    public void increasePlayerState(int bonusSize) {
        // The sound plays for every bonusSize, including values that change nothing below.
        if (ResourcesManager.getInstance().mushroom_catch_sound != null) {
            ResourcesManager.getInstance().mushroom_catch_sound.play();
        }
        if (bonusSize == 1) {
            // Grows the fixture and plays the growth pulse; playerState is set afterwards, so
            // startStateUpAnimation still sees the old state.
            ResizePlayerBody(false);
            playerState = 1;
        } else if (bonusSize == 2) {
            // startStateUpAnimation reads playerState before it becomes 2, which decides how many
            // tile-set flips it runs.
            startStateUpAnimation(2);
            playerState = 2;
        }

    }

    public void decreasePlayerState(int bonusSize) {
        // Any other bonusSize does nothing; size 1 always drops to state 0, even from state 2.
        if (bonusSize == 1) {

            if (ResourcesManager.getInstance().player_decrease_size != null) {
                ResourcesManager.getInstance().player_decrease_size.play();
            }

            playerState = 0;
            ResizePlayerBody(true);

        }

    }

    public void animateEnterPipe(final float pipeEnterX, final float maxXBounds,
                                 final GameScene gameScene, final float maxXBounds2) {
        if (!isInPipe2) {
            // Ending a running star first makes gameMusic the scene music again, so gameMusicBack
            // below saves the level music and not the star music.
            finishProtectByStarNow();
            if (ResourcesManager.getInstance().pipe_enter_sound != null) {
                ResourcesManager.getInstance().pipe_enter_sound.play();
            }
            // A kinematic body ignores gravity and contacts, and the connector's fall and run
            // logic acts only on dynamic bodies; protection stays on until the timer below.
            body.setType(BodyType.KinematicBody);
            setProtectedInfinite(true);
            isInPipe2 = true;
            isInPipe = true;

            // Sinks the sprite 150 px over 1.5 s on the squat tile.
            registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 150, new IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    setSquatTileIndex();
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // Syncs the body to the sprite's final spot before the scene transition
                    // starts.
                    body.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
                    ResourcesManager.getInstance().gameScene.makeTransition();
                    // 0.3 s after makeTransition, the bonus backdrop is shown, the music is
                    // swapped and the body is teleported.
                    registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);
                            // Saves the level music for the exit. bonusType 0 picks underground
                            // music and 2 water music; any other type rewinds and replays the
                            // current music.
                            gameMusicBack = ResourcesManager.getInstance().gameScene.music;

                            if (ResourcesManager.getInstance().gameScene.music != null) {
                                ResourcesManager.getInstance().gameScene.music.pause();
                            }
                            if (gameScene.bonusType == 0) {
                                ResourcesManager.getInstance().gameScene.music = ResourcesManager
                                        .getInstance().underground_music;
                            } else if (gameScene.bonusType == 2) {
                                ResourcesManager.getInstance().gameScene.music = ResourcesManager
                                        .getInstance().water_music;
                            }
                            if (ResourcesManager.getInstance().gameScene.music != null) {
                                ResourcesManager.getInstance().gameScene.music.seekTo(0);
                            }
                            if (!dead && ResourcesManager.getInstance().gameScene.music != null) {
                                ResourcesManager.getInstance().gameScene.music.play();
                            }

                            // Dynamic again so gravity applies; the bounds run from 64 px past
                            // maxXBounds to maxXBounds2, and the line follows the new left bound.
                            body.setType(BodyType.DynamicBody);
                            Log.e("", maxXBounds + " " + maxXBounds2);
                            camera.setBounds(maxXBounds + 64, 0, maxXBounds2, camera.getBoundsYMax());
                            updateLineBody();
                            Log.e("aa", "" + pipeEnterX);
                            // Drops the body at pipeEnterX, 750 px up.
                            body.setTransform(pipeEnterX / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 750f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
                            gameScene.sortLayersBack();
                            isInPipe2 = false;
                            if (isSwimming) {
                                setJumpTileIndex();
                            } else {
                                // On land footContacts is forced to 1, so jump works before any
                                // ground contact has been reported.
                                footContacts = 1;
                                setJumpTileIndex();
                            }

                            // Protection ends only now, after the teleport.
                            setProtectedInfinite(false);
                        }

                    }));
                }

            }));

        }
    }

    /**
     * Unlike entering, this path does not end a star, and it stops the run before sinking.
     */
    public void animateExitPipe(final float pipeEndX, final float pipeEndY, final float maxXBounds, final GameScene gameScene) {
        if (!isInPipe2) {

            if (ResourcesManager.getInstance().pipe_enter_sound != null) {
                ResourcesManager.getInstance().pipe_enter_sound.play();
            }
            body.setType(BodyType.KinematicBody);
            // cancelRun also zeroes x velocity while lives remain.
            cancelRun();
            setSquatTileIndex();
            isInPipe2 = true;
            setProtectedInfinite(true);

            Log.e("aa", "exiting");
            // sortLayers here and sortLayersBack at the end bracket the exit.
            gameScene.sortLayers();

            registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 150, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    setSquatTileIndex();
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                    // Music goes back to whatever the last pipe entry or balloon saved, played
                    // from the start.
                    if (ResourcesManager.getInstance().gameScene.music != null) {
                        ResourcesManager.getInstance().gameScene.music.pause();
                    }
                    ResourcesManager.getInstance().gameScene.music = gameMusicBack;
                    if (ResourcesManager.getInstance().gameScene.music != null) {
                        ResourcesManager.getInstance().gameScene.music.seekTo(0);
                    }
                    if (!dead && ResourcesManager.getInstance().gameScene.music != null) {
                        ResourcesManager.getInstance().gameScene.music.play();
                    }

                    body.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
                    ResourcesManager.getInstance().gameScene.makeTransition();
                    registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            // Teleports to the pipe end; the new left bound is 600 px behind it,
                            // the same distance the connector keeps while running.
                            body.setTransform(pipeEndX / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pipeEndY / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
                            camera.setBounds(pipeEndX - 600, 0, maxXBounds, camera.getBoundsYMax());
                            updateLineBody();
                            // Raises the sprite from 572 − pipeEndY to 764 − pipeEndY, 192 px in
                            // 1.5 s; for example, pipeEndY 100 moves it from 472 to 664.
                            registerEntityModifier(new MoveYModifier(1.5f, 572 - pipeEndY, 704 - pipeEndY + 60, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                    setIdleTileIndex();
                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
                                    // The body follows the sprite's Y but keeps pipeEndX.
                                    body.setTransform(pipeEndX / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
                                    body.setType(BodyType.DynamicBody);
                                    gameScene.sortLayersBack();

                                    setProtectedInfinite(false);
                                    isInPipe = false;
                                    isInPipe2 = false;
                                    // Forced ground contact lets the player jump straight away.
                                    footContacts = 1;
                                    setIdleTileIndex();
                                    setProtectedInfinite(false);
                                    // The flag is set through the scene's player reference, not
                                    // through this.
                                    ResourcesManager.getInstance().gameScene.player.bonusExit = true;
                                }
                            }));

                        }

                    }));

                }

            }));

        }
    }

    /**
     * There is no isInPipe2 guard and the body stays dynamic; setting the flag here only holds off
     * the fall-death check until the teleport.
     */
    public void animateExitClouds(final float pipeEndX, final float pipeEndY, final float maxXBounds) {

        this.isInPipe2 = true;
        body.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
        ResourcesManager.getInstance().gameScene.makeTransition();
        // After 0.3 s: teleport, stop the run and all velocity, and bring back the music saved by
        // the last pipe entry or balloon.
        registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
                body.setTransform(pipeEndX / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pipeEndY / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
                cancelRun();
                body.setLinearVelocity(0, 0);

                if (ResourcesManager.getInstance().gameScene.music != null) {
                    ResourcesManager.getInstance().gameScene.music.pause();
                }
                ResourcesManager.getInstance().gameScene.music = gameMusicBack;
                if (ResourcesManager.getInstance().gameScene.music != null) {
                    ResourcesManager.getInstance().gameScene.music.seekTo(0);
                }
                if (!dead && ResourcesManager.getInstance().gameScene.music != null) {
                    ResourcesManager.getInstance().gameScene.music.play();
                }
                camera.setBounds(pipeEndX - 600, 0, maxXBounds, camera.getBoundsYMax());
                updateLineBody();
                isInPipe2 = false;
                // Forced ground contact allows a jump right after landing here.
                footContacts = 1;
            }

        }));

    }

    public void unregisterPhysicsConnector() {
        // After this the sprite no longer follows the body and none of the per-step logic runs.
        physicsWorld.unregisterPhysicsConnector(this.connector);
    }

    public void animateLevelFinish(float flagStand, final GameScene gameScene) {
        // A running star ends first, restoring the level music as scene music.
        finishProtectByStarNow();

        // Removes the HUD for the ending.
        camera.setHUD(null);
        levelFinished = true;
        cancelRun();
        // An inactive body neither moves nor collides; the connector's fall and run branches check
        // isActive and skip it.
        body.setActive(false);

        // Slides down at 300 px/s: from Y 700 to a flagStand of 250 takes 450 / 300 = 1.5 s.
        float duration = (getY() - flagStand) / 300f;
        Log.e("aa", flagStand + " " + getY());
        registerEntityModifier(new MoveYModifier(duration, getY(), flagStand, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // footContacts 1 lets startAnimation run the walking loop, and levelFinished picks
                // the 60 ms frames.
                footContacts = 1;
                startAnimation();
                // Walk distance in 1 s: 431 px when big, 423 px when small.
                float moveXX = 431f;
                if (playerState < 1) {
                    moveXX = 423f;
                }
                if (ResourcesManager.getInstance().levelcomplete_sound != null) {
                    ResourcesManager.getInstance().levelcomplete_sound.play();
                }
                registerEntityModifier(new MoveXModifier(1f, getX(), getX() + moveXX,
                        new IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                // Fades out over 1.5 s on the idle tile; after a timer of the same
                                // 1.5 s, the scene handles the finish.
                                registerEntityModifier(new AlphaModifier(1.5f, 1f, 0f));
                                stopAnimation();
                                setIdleTileIndex();
                                registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {

                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        gameScene.levelFinishPlayer();
                                    }

                                }));
                            }
                        }));

            }

        }));
    }

    public void animateBaloon(Sprite baloon, float time, final float newX, final float newY, final float maxXBounds,
                              final float maxXBounds2) {
        // A running star ends, and protection stays on until the cloud teleport is done.
        finishProtectByStarNow();

        setProtectedInfinite(true);

        if (ResourcesManager.getInstance().baloon_sound != null) {
            ResourcesManager.getInstance().baloon_sound.play();
        }
        // Both pipe flags block another pipe move and the fall-death check while the balloon
        // carries the player.
        isInPipe = true;
        isInPipe2 = true;
        body.setType(BodyType.KinematicBody);
        cancelRun();

        float X;
        float Y;
        // Offsets from the balloon position depend on state: small goes to X − 29 and Y + 37 −
        // half height, big to X − 31 and Y + 16 − half height.
        if (playerState < 1) {
            X = baloon.getX() - 29;
            Y = baloon.getY() - getHeight() / 2 + 37;
        } else {
            X = baloon.getX() - 31;
            Y = baloon.getY() - getHeight() / 2 + 16;
        }
        // Body, sprite and facing are set together, so the connector's next copy agrees with setX
        // and setY.
        body.setTransform(X / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, Y / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
        setY(Y);
        setX(X);
        setFlippedHorizontal(false);

        // Keeps the starting gap to the balloon: with the balloon 60 px above the player, the
        // player rises to Y 840.
        float modifierToY = 900 - (baloon.getY() - getY());

        registerEntityModifier(new MoveYModifier(time, getY(), modifierToY, new IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                setJumpTileIndex();
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                body.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
                ResourcesManager.getInstance().gameScene.makeTransition();
                registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {

                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        // Saves the level music for the cloud exit and switches to the cloud music
                        // from the start.
                        gameMusicBack = ResourcesManager.getInstance().gameScene.music;
                        if (ResourcesManager.getInstance().gameScene.music != null) {
                            ResourcesManager.getInstance().gameScene.music.pause();
                        }
                        ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().clouds_music;
                        if (ResourcesManager.getInstance().gameScene.music != null) {
                            ResourcesManager.getInstance().gameScene.music.seekTo(0);
                        }
                        if (!dead && ResourcesManager.getInstance().gameScene.music != null) {
                            ResourcesManager.getInstance().gameScene.music.play();
                        }
                        ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);

                        // Teleports to the cloud area, dynamic again, with bounds from 64 px past
                        // maxXBounds to maxXBounds2.
                        body.setTransform(newX / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, newY / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);
                        body.setType(BodyType.DynamicBody);
                        Log.e("a", maxXBounds + "  " + maxXBounds2);
                        camera.setBounds(maxXBounds + 64, 0, maxXBounds2, camera.getBoundsYMax());
                        updateLineBody();
                        isInPipe = false;
                        isInPipe2 = false;
                        setProtectedInfinite(false);
                    }

                }));
            }

        }));
    }

    public void ResizePlayerBody(boolean small) {
        // Only the main fixture is replaced; the body and its foot sensor stay, so velocity and
        // the sensor are kept.
        body.destroyFixture(bodyFixture);
        float yStart = 0;
        float yScale = 0.56f;
        if (small) {
            // small starts the type 1 pulse, which ends at small scale; not small starts type 0,
            // which ends big.
            startStateUpAnimation(1);
            yScale = 0;
            yStart = 0;

        } else {
            startStateUpAnimation(0);
        }
        // Same geometry as createPhysicsBody.
        float halfWidth = getWidth() * 0.6f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        float halfHeight = getHeight() * 0.45f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        float top = halfHeight * yScale + yStart;

        Vector2[] verts = { new Vector2(halfWidth * 1.7f / 5f, -halfHeight * 4.9f / 5f),
                new Vector2(halfWidth * 1.7f / 5f, top), new Vector2(-halfWidth * 1.7f / 5f, top),
                new Vector2(-halfWidth * 1.7f / 5f, -halfHeight * 4.9f / 5f), };
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(verts);
        // A fresh FixtureDef with the constructor's category and mask, friction 1 and no bounce;
        // density is not set, so it keeps FixtureDef's default.
        FixtureDef ff = new FixtureDef();
        ff.shape = polygonShape;
        ff.filter.categoryBits = CATEGORYBIT;
        ff.filter.maskBits = MASKBITS;
        ff.isSensor = false;
        ff.friction = 1;
        ff.restitution = 0f;

        bodyFixture = body.createFixture(ff);
        // Same tag as in createPhysics, so contact code treats the new fixture as before.
        bodyFixture.setUserData("playerBody");

        // createFixture copied the shape, so it is freed here.
        polygonShape.dispose();

    }

    /**
     * Velocity saved when a state change freezes an airborne player; pausedBody tells the
     * modifier's end to resume, and blocks addJump meanwhile.
     */
    private Vector2 velocityOnStop = new Vector2();
    private boolean pausedBody = false;

    private void stopBody() {
        pausedBody = true;
        // The copy matters because libGDX's Body reuses the vector it returns.
        velocityOnStop = new Vector2(body.getLinearVelocity());
        // Kinematic with zero velocity holds the body still in mid-air.
        body.setType(BodyType.KinematicBody);
        body.setLinearVelocity(0, 0);

    }

    private void resumeBody() {
        // Only the vertical speed comes back; x stays 0 until the connector sets it on the next
        // step, if running.
        body.setLinearVelocity(0, velocityOnStop.y);
        body.setType(BodyType.DynamicBody);
        pausedBody = false;
    }

    public void startStateUpAnimation(final int type) {
        // resizing and protection go on at once. Protection ends after a fixed 1 s timer below,
        // longer than each pulse: 0.36 s for types 0 and 1, 0.5 s for five blinks.
        resizing = true;
        setProtectedInfinite(true);
        if (type == 0) {

            // Type 0 runs three loops of 0.06 s down to the small scale and 0.06 s back, ending at
            // the big scale.
            registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.06f, bigScale,
                    smallXScale, bigScale, smallYScale), new ScaleModifier(0.06f, smallXScale, bigScale, smallYScale, bigScale)), 3, new IEntityModifierListener() {
                // Captured when the listener is built, before onModifierStarted zeroes moveSpeed,
                // so the end restores the earlier speed.
                int lastMove = moveSpeed;

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    moveSpeed = 0;
                    Log.e("", body.getLinearVelocity().y + "");
                    // On tiles 9 and 20 the animation keeps going and the body is frozen instead;
                    // on any other tile the animation stops on the current tile.
                    if (!(getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20)) {
                        stopAnimation(getCurrentTileIndex());
                    } else {
                        stopBody();
                    }
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // The body resumes only if it was frozen, and the run loop restarts only when
                    // running and not on tile 9 or 20.
                    if (pausedBody) {
                        resumeBody();

                    }
                    moveSpeed = lastMove;
                    resizing = false;
                    if (!(getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20) && canRun) {
                        startAnimation();
                    }

                }
            }));

        } else if (type == 1) {
            // A swimmer off the ground shrinks at once with no pulse, and startAnimation restarts
            // the swim loop because lowered is set.
            if (isSwimming && footContacts <= 0) {
                setScaleX(smallXScale);
                setScaleY(smallYScale);
                lowered = true;
                this.startAnimation();
                resizing = false;

            } else {
                // Type 1 mirrors type 0: up to the big scale and back, ending small.
                registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.06f, smallXScale,
                        bigScale, smallYScale, bigScale), new ScaleModifier(0.06f, bigScale, smallXScale, bigScale, smallYScale)), 3, new IEntityModifierListener() {
                    int lastMove = moveSpeed;

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        moveSpeed = 0;
                        // Folds second-set tiles onto the first, so 20 becomes 9 and 15 becomes 4.
                        setCurrentTileIndex(getCurrentTileIndex() % 11);
                        Log.e("", body.getLinearVelocity().y + "");
                        if (!(getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20)) {
                            stopAnimation(getCurrentTileIndex());
                        } else {
                            stopBody();
                        }
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        if (pausedBody) {
                            resumeBody();

                        }
                        moveSpeed = lastMove;
                        resizing = false;
                        if (!(getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20) && canRun) {
                            startAnimation();
                        }

                    }
                }));
            }

        } else if (type == 2) {
            // Each 0.1 s delay flips between the two tile sets by adding 11 modulo 22 (0 → 11 →
            // 0). Five flips end on the other set, four end where they started.
            int loopsCount = 5;
            if (playerState == 2) {
                loopsCount = 4;
            }
            // blink between the normal and the powered-up tile sets
            registerEntityModifier(new LoopEntityModifier(new DelayModifier(0.1f, new IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    setCurrentTileIndex((getCurrentTileIndex() + 11) % 22);

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                }
            }), loopsCount, new IEntityModifierListener() {
                int lastMove = moveSpeed;

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    moveSpeed = 0;
                    Log.e("", body.getLinearVelocity().y + "");
                    if (!(getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20)) {
                        stopAnimation(getCurrentTileIndex());
                    } else {
                        stopBody();
                    }
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    if (pausedBody) {
                        resumeBody();

                    }
                    moveSpeed = lastMove;
                    resizing = false;
                    if (!(getCurrentTileIndex() == 9 || getCurrentTileIndex() == 20) && canRun) {
                        startAnimation();
                    }

                }
            }));

        }

        // Ends protection 1 s after the start for all three types.
        registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                setProtectedInfinite(false);
            }

        }));
    }

    public void playLandSound() {
        // Plays only while moving down, so touching something while rising is silent.
        if (body.getLinearVelocity().y < 0.0F) {

            if (ResourcesManager.getInstance().hit_sound != null) {
                ResourcesManager.getInstance().hit_sound.play();
            }

        }
    }

    /**
     * true runs right and false left; the connector applies it on its next step.
     */
    public void setRun(boolean direction) {
        this.direction = direction;
        canRun = true;
    }

    public boolean runEnabled() {
        return canRun;

    }

    public void cancelRun() {
        // Once lives are gone the call does nothing, leaving canRun and velocity as they are.
        if (lifes > 0) {
            canRun = false;
            // The idle tile is set only on the ground, so a stop in mid-air keeps the current
            // tile.
            if (onGround) {
                if (playerState == 2) {
                    stopAnimation(11);
                } else {
                    stopAnimation(0);

                }
            }
            // Only x velocity is zeroed; a jump or fall continues.
            body.setLinearVelocity(new Vector2(0, body.getLinearVelocity().y));
        }
    }

    /**
     * Resumes running in the last direction given to setRun.
     */
    public void setRunning() {
        canRun = true;
    }

    public void startShotAnimation() {
        // Skipped for a swimmer without feet in contact; otherwise the shot tile (10 or 21) shows
        // for 0.16 s.
        if (!(isSwimming && footContacts != 1)) {

            // The tile before the shot, used to decide what to return to.
            final int tileIndex = getCurrentTileIndex();

            stopAnimation();
            if (playerState == 2) {
                setCurrentTileIndex(21);
            } else {
                setCurrentTileIndex(10);
            }
            registerUpdateHandler(new TimerHandler(0.16f, new ITimerCallback() {

                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    // After 0.16 s, moving with level vertical speed resumes the run loop and
                    // moving with vertical speed shows the jump tile. Standing still goes idle,
                    // unless still airborne from a non-shot tile, which is put back.
                    if (body.getLinearVelocity().x != 0) {
                        if (body.getLinearVelocity().y == 0) {
                            startAnimation();
                        } else {
                            setJumpTileIndex();
                        }
                    } else {
                        if (tileIndex == 21 || tileIndex == 10) {
                            if (playerState == 2) {
                                setCurrentTileIndex(11);
                            } else {
                                setCurrentTileIndex(0);
                            }
                        } else {
                            if (body.getLinearVelocity().y == 0) {
                                if (playerState == 2) {
                                    setCurrentTileIndex(11);
                                } else {
                                    setCurrentTileIndex(0);
                                }
                            } else {
                                setCurrentTileIndex(tileIndex);
                            }
                        }
                    }
                }

            }));
        }

    }

    public void startAnimation() {
        // The run loop needs feet in contact, lives and no resize. State 2 uses tiles 12 to 19,
        // others 1 to 8. Frames are 100 ms when swimming, 30 ms at a speed other than 11 before
        // the finish, and 60 ms otherwise.
        if (footContacts >= 1 && lifes > 0 && !resizing) {
            if (playerState == 2) {
                if (isSwimming) {
                    animate(dur6);
                } else {
                    if (moveSpeed != 11 && !levelFinished) {
                        animate(dur4);
                    } else {
                        animate(dur2);
                    }
                }
            } else {
                if (isSwimming) {
                    animate(dur5);
                } else {

                    if (moveSpeed != 11 && !levelFinished) {
                        animate(dur3);
                    } else {
                        animate(dur1);
                    }
                }
            }

        } else {

            // Off the ground, only swimmers get an animation: one pass over the four swim tiles at
            // 120 ms, started if none is running or right after an instant shrink.
            if (isSwimming) {
                if (playerState == 2) {
                    long[] dur = {120, 120, 120, 120};
                    if (!isAnimationRunning() || lowered) {
                        animate(dur, 28, 31, false);
                        lowered = false;
                    }
                } else {
                    long[] dur = {120, 120, 120, 120};
                    if (!isAnimationRunning() || lowered) {
                        animate(dur, 24, 27, false);
                        lowered = false;
                    }
                }
            }
        }
    }

    public void animateJump() {

        // Same swim tiles as startAnimation, but looping and only if nothing is running; on land
        // the jump tile is set only for a dynamic body.
        if (isSwimming) {
            if (playerState == 2) {
                long[] dur = {120, 120, 120, 120};
                if (!isAnimationRunning()) {
                    animate(dur, 28, 31, true);
                }
            } else {
                long[] dur = {120, 120, 120, 120};
                if (!isAnimationRunning()) {
                    animate(dur, 24, 27, true);
                }
            }

        } else {
            if (body.getType() == BodyType.DynamicBody) {
                if (playerState == 2) {
                    setCurrentTileIndex(20);
                } else {
                    setCurrentTileIndex(9);
                }
            }
        }
    }

    /**
     * playSound 1 plays the land jump sound; any other value stays silent.
     */
    public boolean jump(int playSound) {

        boolean jumps = false;
        if (isSwimming) {
            // The bubble starts a third of the sprite width toward the side the player faces.
            float XX = getX() + getWidth() / 3;
            if (isFlippedHorizontal()) {
                XX = getX() - getWidth() / 3;
            }
            final Sprite bubble = new Sprite(XX, getY() + getHeight(),
                    ResourcesManager.getInstance().swim_bubble_region,
                    ResourcesManager.getInstance().vbom);
            bubble.setCullingEnabled(true);
            // Rises from the player's Y to 600 px above it in 2 s, then is hidden and removed.
            bubble.registerEntityModifier(new MoveYModifier(2f, getY(), getY() + 600,
                    new IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            bubble.setVisible(false);
                            // Detached on the update thread, as the scene's children are being
                            // walked here.
                            ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    bubble.detachSelf();
                                }
                            });
                        }

                    }));
            bubble.setScale(0.9f);

            ResourcesManager.getInstance().gameScene.attachChild(bubble);
            // Each swim stroke sets upward speed 17 with no ground or count check, so strokes can
            // repeat in the water.
            body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distanceSwimm));
            animateJump();
            if (ResourcesManager.getInstance().jump_water_sound != null) {
                ResourcesManager.getInstance().jump_water_sound.play();
            }

        } else {

            // Airborne after a jump or bounce: no new jump, and the extra height from addJump
            // ends.
            if (footContacts < 1 && jumpedCount > 0) {
                canJumpHigh = false;
                return jumps;
            }
            // The result is true only for a call with feet in contact while jumpedCount is still
            // above 0, before increaseFootContacts resets it; a fresh launch returns false.
            if (jumpedCount > 0) {
                jumps = true;
            }
            // A launch needs jumpedCount 0, feet in contact and lives left; it stores the start
            // height for addJump.
            if (jumpedCount == 0 && footContacts > 0 && lifes > 0) {
                jumpStart = getY();
                jumped = true;
                body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distance));

                jumpedCount++;
                canJumpHigh = true;
                if (playSound == 1 && ResourcesManager.getInstance().jump_sound != null) {
                    ResourcesManager.getInstance().jump_sound.play();
                }
            }
        }
        return jumps;
    }

    public void addJump() {
        // Does nothing while swimming, resizing or frozen by a state change.
        if (!isSwimming && !resizing && !pausedBody) {
            // Keeps the launch speed of 20 while still rising faster than 3 m/s and less than 163
            // px above the start. From jumpStart 200, a call at Y 300 (100 px up) boosts, but one
            // at Y 370 does not.
            if (canJumpHigh && (getY() - jumpStart) < 163f) {
                if (body.getLinearVelocity().y > 3f) {
                    body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distance));
                }
            }
        }
    }

    public void enemyBounce() {
        // No bounce when lives are gone or a star is active.
        if (lifes > 0 && !isProtectedStar) {
            // Counting the bounce as a jump makes a later mid-air jump call refused, and
            // canJumpHigh off stops addJump from stretching it.
            jumpedCount++;
            canJumpHigh = false;
            // While the high-jump bonus lasts, the bounce takes distance2 (40); jumps keep distance.
            body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, highJump ? distance2 : distance));

            if (playerState == 2) {
                // Stopping on tile 20 or 9 shows the jump tile.
                stopAnimation(20);
            } else {
                stopAnimation(9);

            }

        }

    }

    public void setSquatTileIndex() {
        Log.e("aa", "foot " + footContacts);
        // The squat tile shows only with feet in contact: 33 for state 2, 32 otherwise.
        if (footContacts > 0) {
            if (playerState == 2) {
                setCurrentTileIndex(33);
            } else {
                setCurrentTileIndex(32);
            }
        }
    }

    public void increaseFootContacts() {

        // Sets the value rather than counting: any touch gives 1 and makes jumping possible again.
        footContacts = 1;

        jumpedCount = 0;
    }

    public void decreaseFootContacts() {

        // Always ends at 0, however many surfaces still touch.
        footContacts = 0;

        if (footContacts < 0) {
            footContacts = 0;
        }
    }

    public boolean isRunning() {

        return canRun;

    }

    public void setIdleTileIndex() {
        // Idle tile 11 for state 2, 0 otherwise.
        if (playerState == 2) {
            setCurrentTileIndex(11);
        } else {
            setCurrentTileIndex(0);
        }
    }

    public void setJumpTileIndex() {
        // On land, shows jump tile 20 or 9; in water, starts the swim loop through animateJump.
        // Both happen only for a dynamic body.
        if (!isSwimming) {
            if (body.getType() == BodyType.DynamicBody) {
                if (playerState == 2) {
                    setCurrentTileIndex(20);
                } else {
                    setCurrentTileIndex(9);
                }
            }
        } else {
            if (body.getType() == BodyType.DynamicBody) {
                animateJump();
            }
        }
    }

    public void setRunFaster() {
        // Adds 4 m/s for 15 s. A second call starts a second timer, and the first timer to fire
        // clears the flag.
        fastRun = true;
        registerUpdateHandler(new TimerHandler(15f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                fastRun = false;
            }

        }));
    }

    public void setJumpHigh() {
        // Same timing rule, for the 40 m/s bounce.
        highJump = true;

        registerUpdateHandler(new TimerHandler(15f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                highJump = false;
            }

        }));
    }

    public void setDynamicBody() {
        // Lets outside code return the body to dynamic after a kinematic phase.
        body.setType(BodyType.DynamicBody);

    }

    public Body getBody() {
        return body;

    }

    public void setDead() {
        // With lives at 0, running, land jumps and the run animation stop; dead stops music
        // restarts and the fall check.
        lifes = 0;
        dead = true;
    }

    public int decreaseLife() {
        // Returns 1 when the hit costs only size (state 1 or 2 drops to 0 with the shrink pulse)
        // and 0 when already small; lifes itself is not changed here.
        int life = 1;
        if (playerState > 0) {
            decreasePlayerState(1);
        } else {
            life = 0;
        }

        return life;
    }

    public int increseLife() {
        // Returns the count after adding one.
        return ++lifes;
    }

    public int getLifes() {
        return lifes;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(int times) {
        // Blinks alpha 1 → 0 → 1 every 0.2 s, so times 10 gives 2 s. The end clears isProtected
        // even if another path had set it.
        isProtected = true;
        registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(
                0.1f, 1f, 0f), new AlphaModifier(0.1f, 0f, 1f)), times,
                new IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        isProtected = false;
                    }
                }));
    }

    public void setProtectedByStar(int times) {
        if (isProtectedStar) {
            // A star taken while one runs replaces it: the earlier one's loop stops, the colour
            // comes back, and the music to return to stays the one from before the first star.
            unregisterEntityModifier(starModifier);
            setColor(Color.WHITE);
        } else {
            // Only the first star saves the music to return to.
            gameMusic = ResourcesManager.getInstance().gameScene.music;
        }
        // Pauses the current music and switches to the star music, rewound; it starts playing when
        // the loop starts.
        if (ResourcesManager.getInstance().gameScene.music != null) {
            ResourcesManager.getInstance().gameScene.music.pause();
        }
        ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().star_music;
        if (ResourcesManager.getInstance().gameScene.music != null) {
            ResourcesManager.getInstance().star_music.seekTo(0);
        }
        isProtected = true;
        isProtectedStar = true;
        // Each loop fades to pink and back in 0.3 s, so times 30 gives 9 s of star mode.
        registerEntityModifier(starModifier = new LoopEntityModifier(new SequenceEntityModifier(new ColorModifier(0.15f, getColor(), Color.PINK), new ColorModifier(0.15f, Color.PINK, getColor())), times, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                if (ResourcesManager.getInstance().star_music != null) {
                    ResourcesManager.getInstance().star_music.play();
                }
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // A star already ended by finishProtectByStarNow does nothing here.
                if (isProtectedStar) {
                    if (ResourcesManager.getInstance().star_music != null) {
                        ResourcesManager.getInstance().star_music.pause();
                    }
                    isProtectedStar = false;
                    isProtected = false;
                    ResourcesManager.getInstance().gameScene.music = gameMusic;

                    // After 0.6 s the level music restarts from the top, unless the level is
                    // finished or the player is dead.
                    registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {

                            if (ResourcesManager.getInstance().gameScene.music != null) {
                                ResourcesManager.getInstance().gameScene.music.seekTo(0);
                            }
                            if (!ResourcesManager.getInstance().gameScene.levelFinished && !dead && ResourcesManager.getInstance().gameScene.music != null) {
                                ResourcesManager.getInstance().gameScene.music.resume();
                            }
                        }
                    }));
                }

            }
        }));
    }

    public void finishProtectByStarNow() {
        // Ends the star at once: the music is set back and rewound but not played, and the pink
        // loop keeps running until its count is done.
        if (isProtectedStar) {
            if (ResourcesManager.getInstance().star_music != null) {
                ResourcesManager.getInstance().star_music.pause();
            }
            isProtectedStar = false;
            isProtected = false;
            ResourcesManager.getInstance().gameScene.music = gameMusic;
            if (ResourcesManager.getInstance().gameScene.music != null) {
                ResourcesManager.getInstance().gameScene.music.seekTo(0);
            }
        }
    }

    public boolean isProtectedByStar() {
        return isProtectedStar;
    }

    public void setProtectedInfinite(boolean enable) {
        // Switching off also clears protection from setProtected or a star, while isProtectedStar
        // stays true.
        isProtected = enable;

    }

    /**
     * Called from the connector when the sprite falls below the bottom edge while not dead and not
     * in a pipe move.
     */
    public abstract void onDie();
}
