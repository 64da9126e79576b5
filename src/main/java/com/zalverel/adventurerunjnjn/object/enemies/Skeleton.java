/*
 * An abstract boss enemy whose look, physics shape, life, sounds and attack pattern all depend on
 * an integer type from 1 to 8. The constructor scales the sprite and builds an inactive box-shaped
 * body for that type. startMovement activates the body and swaps the scene music for the boss
 * track, then startAttack waits 0.8 s and installs the type's timers, update handlers and entity
 * modifiers. Each hit goes through ManageCollision, which lowers life, may open a short blinking
 * invulnerability window, and at zero calls skeltonDie, which clears every handler, plays the
 * death frames once and finally calls the subclass's onDie. The handlers of one fight share dir,
 * isPaused and the music fields of the ResourcesManager singleton.
 */
package com.zalverel.adventurerunjnjn.object.enemies;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.zalverel.adventurerunjnjn.extras.UserDataCustom;
import com.zalverel.adventurerunjnjn.manager.ResourcesManager;
import com.zalverel.adventurerunjnjn.object.Player;
import com.zalverel.adventurerunjnjn.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * life, body, isProtected, decreaseLife, setDead and isDead are used here without being declared,
 * so they come from EnemyBase. Subclasses add only throwBone and onDie.
 */
public abstract class Skeleton extends EnemyBase {
    Random rand = new Random();
    private GameScene gameScene;
    /**
     * Chooses the scale, body polygon, attack and death frames. A value outside 1 to 8 gets the
     * default polygon, and no case in startAttack, so no attack starts and life keeps the
     * constructor's value.
     */
    private int type;
    private Player player;
    /**
     * When true, every hit that does not kill starts a 1 s blink during which isProtected blocks
     * further damage.
     */
    private boolean protect;
    long[] dur2;
    /**
     * Frame durations in milliseconds for the walk or attack animation. The landing handlers of
     * types 3 and 4 reuse it to restart the walk after each jump.
     */
    long[] dur;
    /**
     * Set only in skeltonDie. Frames given 0 ms take no time, so the visible death frames begin at
     * the first non-zero entry and the final 2000 ms frame holds before onDie. For types 1 and 2
     * that is 4 × 150 + 2000 = 2600 ms.
     */
    private long[] dieDurations;
    /**
     * Horizontal sign for the jumps of types 3 and 4: −1 when the player is to the left, +1
     * otherwise. When it is +1, the landing handler also flips the sprite horizontally.
     */
    int dir = 1;
    /**
     * True during the 0.5 s wind-up before a jump, so the landing handler does not restart the
     * walk animation while the skeleton crouches on tile 4.
     */
    boolean isPaused = false;


    /**
     * The super constructor runs before type is stored. The real body is therefore built
     * afterwards in createPhysicsBody2, which replaces whatever body EnemyBase set up.
     */
    public Skeleton(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager vbo, int life,
                    PhysicsWorld physicsWorld, BodyDef.BodyType pType, FixtureDef fd, BoundCamera cam, int type, Player player,
                    GameScene gameScene, boolean protect) {
        super(pX, pY, pTiledTextureRegion, vbo, life, physicsWorld, pType, fd, cam);
        this.gameScene = gameScene;
        this.player = player;
        this.type = type;
        this.protect = protect;
        // Scaling is anchored at the bottom edge of the sprite. The scaled types (2 and 4 at 1.2, 7
        // and 8 at 0.8) therefore grow or shrink away from it.
        setScaleCenterY(0f);
        if (type == 2 || type == 4) {
            setScale(1.2f);
        } else if (type == 7 || type == 8) {
            setScale(0.8f);
        }

        // Must follow the assignment of this.type, because the polygon is chosen by it.
        createPhysicsBody2(physicsWorld, fd);
        // Tags the body with the label "enemy" and a reference to this instance, so code that only
        // holds the Box2D body can reach the sprite.
        body.setUserData(new UserDataCustom("enemy", this));
        // An inactive body neither collides nor simulates until startMovement calls
        // setActive(true).
        body.setActive(false);
        // Keeps the skeleton upright when it is pushed, lands or jumps.
        body.setFixedRotation(true);
    }

    // The body is created in createPhysicsBody2 once the type is known
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fd) {

    }

    /**
     * w and h are half the sprite's width and height in metres. getWidth and getHeight give the
     * unscaled size, so the 1.2 or 0.8 scale does not enter these numbers. Every shape is an
     * axis-aligned box around the sprite centre. With h1 = 0.6h and h2 = −0.88h, the usual
     * vertical span runs from −0.88h to 0.42h. For example, a 100 px tall sprite gives h = 50/32 ≈
     * 1.56 m, so the span is −1.375 m to 0.656 m.
     */
    private void createPhysicsBody2(PhysicsWorld physicsWorld, FixtureDef fd) {

        float w = getWidth() * .5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        float h = getHeight() * .5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        float kof = 4.4f;
        float h1 = 3 * h / 5;
        float h2 = -kof * h / 5;
        float w1 = -3 * w / 5;
        float w2 = 3 * w / 5;

        Vector2[] bodyShape;
        Log.e("aa", "" + type);
        // Half-widths of the box: types 1 and 2 use 0.72w, types 3 and 4 use 0.6w, types 7, 8 and
        // any other value use 0.48w. Type 5 stretches its far edge to 2 × h2 = −1.76h, beyond the
        // sprite's own half-height. Type 6 is the 3/5 box shrunk to 0.9 of its height.
        switch (type) {
            case 1:
            case 2:
                bodyShape = new Vector2[]{
                        new Vector2(6 * w2 / 5, h2),
                        new Vector2(6 * w2 / 5, .7f * h1),
                        new Vector2(6 * w1 / 5, .7f * h1),
                        new Vector2(6 * w1 / 5, h2)

                };
                break;
            case 3:
            case 4:
                bodyShape = new Vector2[]{
                        new Vector2(w2, h2),
                        new Vector2(w2, .7f * h1),
                        new Vector2(w1, .7f * h1),
                        new Vector2(w1, h2)

                };
                break;
            case 5:
                bodyShape = new Vector2[]{
                        new Vector2(w2, 2 * h2),
                        new Vector2(w2, h1),
                        new Vector2(w1, h1),
                        new Vector2(w1, 2 * h2)

                };
                break;
            case 6:
                bodyShape = new Vector2[]{
                        new Vector2(w2, .9f * h2),
                        new Vector2(w2, .9f * h1),
                        new Vector2(w1, .9f * h1),
                        new Vector2(w1, .9f * h2)

                };
                break;
            case 7:
            case 8:
                bodyShape = new Vector2[]{
                        new Vector2(4 * w2 / 5, 1.05f * h2),
                        new Vector2(4 * w2 / 5, .7f * h1),
                        new Vector2(4 * w1 / 5, .7f * h1),
                        new Vector2(4 * w1 / 5, 1.05f * h2)

                };
                break;
            default:
                bodyShape = new Vector2[]{
                        new Vector2(4 * w2 / 5, 1.05f * h2),
                        new Vector2(4 * w2 / 5, .7f * h1),
                        new Vector2(4 * w1 / 5, .7f * h1),
                        new Vector2(4 * w1 / 5, 1.05f * h2)

                };
        }
        // The body is created static and inactive, so the skeleton does not move until
        // EnemyBase gives it the passed body type and startMovement activates it.
        body = PhysicsFactory.createPolygonBody(physicsWorld, this, bodyShape, BodyDef.BodyType.StaticBody, fd);
        // The connector moves the sprite with the body's position but not its angle. With fixed
        // rotation, the angle does not change anyway.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
    }

    @Override
    public void startMovement() {
        // Only type 6 becomes kinematic: it is unaffected by gravity and is steered by its path
        // modifier and the per-frame setTransform below.
        if (type == 6) body.setType(BodyDef.BodyType.KinematicBody);

        body.setActive(true);
        // Marks a boss fight on the shared manager. It then pauses the level music, points
        // gameScene.music at the boss track and rewinds that track.
        ResourcesManager.getInstance().isBossFight = true;
        ResourcesManager.getInstance().gameScene.music.pause();
        ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().boss_music;
        ResourcesManager.getInstance().boss_music.seekTo(0);
        // A one-shot timer plays the boss track 0.6 s later. It reads gameScene.music again, which
        // now refers to boss_music, and skips playback when that is null.
        registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (ResourcesManager.getInstance().gameScene.music != null)
                    ResourcesManager.getInstance().gameScene.music.play();
            }
        }));
        // The attack itself begins 0.8 s after this, so the boss music starts 0.2 s before the
        // skeleton acts.
        startAttack();
    }

    private void startAttack() {
        // The scene timer is paused for the whole boss fight; skeltonDie lets it run again.
        gameScene.pauseTime = true;
        // A one-shot timer. Each case overwrites life, so the life passed to the constructor only
        // matters for types outside 1 to 8.
        registerUpdateHandler(new TimerHandler(.8f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                switch (type) {
                    // Types 1 and 2 only walk left with a looping walk sound: type 1 at 9 m/s with
                    // 7 life, type 2 at 13 m/s with 10 life.
                    case 1:
                        life = 7;
                        dur = new long[]{100, 100, 100, 100, 100};
                        animate(dur);
                        body.setLinearVelocity(new Vector2(-9.0f, 0));
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss1_walk_music;
                        if (ResourcesManager.getInstance().boss1_walk_music != null) {
                            ResourcesManager.getInstance().boss1_walk_music.setLooping(true);
                            ResourcesManager.getInstance().boss1_walk_music.play();
                        }
                        break;
                    case 2:
                        life = 10;
                        dur = new long[]{100, 100, 100, 100, 100};
                        animate(dur);
                        body.setLinearVelocity(new Vector2(-13.0f, 0));
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss1_walk_music;
                        if (ResourcesManager.getInstance().boss1_walk_music != null) {
                            ResourcesManager.getInstance().boss1_walk_music.setLooping(true);
                            ResourcesManager.getInstance().boss1_walk_music.play();
                        }
                        break;
                    // Type 3 walks left at 8 m/s and periodically jumps toward the player. One
                    // handler manages landing, and one repeating timer starts each jump.
                    case 3:
                        life = 8;
                        dur = new long[]{80, 80, 80, 80};
                        animate(dur);
                        body.setLinearVelocity(new Vector2(-8.0f, 0));
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss2_walk_music;
                        if (ResourcesManager.getInstance().boss2_walk_music != null) {

                            ResourcesManager.getInstance().boss2_walk_music.play();
                        }
                        // Runs every frame. While the vertical velocity is non-zero the skeleton
                        // is airborne, so it freezes on tile 4. After landing, outside a wind-up,
                        // it restarts the walk once. animate makes isAnimationRunning true, so the
                        // plant and walk sounds fire a single time per landing, and only while the
                        // player is alive.
                        registerUpdateHandler(new IUpdateHandler() {
                            @Override
                            public void onUpdate(float pSecondsElapsed) {
                                if (body.getLinearVelocity().y != 0) {
                                    if (isAnimationRunning()) {
                                        stopAnimation();
                                        setCurrentTileIndex(4);
                                    }
                                } else {
                                    if (!isAnimationRunning() && !isPaused) {
                                        if (dir == 1) setFlippedHorizontal(true);
                                        if (!player.dead) {
                                            if (ResourcesManager.getInstance().boss2_plant_music != null)
                                                ResourcesManager.getInstance().boss2_plant_music.play();

                                            if (ResourcesManager.getInstance().boss2_walk_music != null)
                                                ResourcesManager.getInstance().boss2_walk_music.play();
                                        }
                                        animate(dur);

                                    }
                                }
                            }

                            @Override
                            public void reset() {

                            }
                        });
                        // First fires after 1.5 s. setTimerSeconds then stretches the period to
                        // 4.5 s, so jumps begin at 1.5 s, 6 s, 10.5 s and so on, and stop while
                        // the player is dead.
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            boolean flip = false;

                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4.5f);

                                    // dir is chosen once per jump, from the player's position at
                                    // the moment the wind-up starts.
                                    if (player.getX() < getX()) {
                                        dir = -1;
                                    } else {
                                        dir = 1;
                                        setFlippedHorizontal(true);
                                    }

                                    stopAnimation();
                                    isPaused = true;
                                    setCurrentTileIndex(4);
                                    if (ResourcesManager.getInstance().boss2_walk_music != null)
                                        ResourcesManager.getInstance().boss2_walk_music.stop();
                                    if (ResourcesManager.getInstance().boss2_start_attack_music != null)
                                        ResourcesManager.getInstance().boss2_start_attack_music.play();
                                    // Stops horizontal motion during the 0.5 s wind-up, while the
                                    // tiny velocity still carries dir's sign.
                                    body.setLinearVelocity(0.001f * dir, 0);
                                    registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
                                        @Override
                                        public void onTimePassed(TimerHandler pTimerHandler) {

                                            if (ResourcesManager.getInstance().boss2_jump_music != null)
                                                ResourcesManager.getInstance().boss2_jump_music.play();
                                            // The jump: 8 m/s horizontally toward the player and
                                            // 20 m/s vertically. The landing handler resumes
                                            // walking once the vertical velocity returns to 0.
                                            body.setLinearVelocity(dir * 8f, 20f);
                                            isPaused = false;
                                        }
                                    }));
                                }
                            }
                        }));
                        break;
                    // Type 4 repeats type 3's jumping pattern with 12 life, jumps every 3.5 s
                    // after the first, and a vertical speed of 26 instead of 20.
                    case 4:
                        life = 12;
                        dur = new long[]{80, 80, 80, 80};
                        animate(dur);
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss2_walk_music;
                        if (ResourcesManager.getInstance().boss2_walk_music != null)
                            ResourcesManager.getInstance().boss2_walk_music.play();
                        body.setLinearVelocity(new Vector2(-8.0f, 0));
                        registerUpdateHandler(new IUpdateHandler() {
                            @Override
                            public void onUpdate(float pSecondsElapsed) {
                                if (body.getLinearVelocity().y != 0) {
                                    if (isAnimationRunning()) {
                                        stopAnimation();
                                        setCurrentTileIndex(4);
                                    }
                                } else {
                                    if (!isAnimationRunning() && !isPaused) {
                                        if (dir == 1) setFlippedHorizontal(true);
                                        if (!player.dead) {
                                            if (ResourcesManager.getInstance().boss2_plant_music != null)
                                                ResourcesManager.getInstance().boss2_plant_music.play();
                                            if (ResourcesManager.getInstance().boss2_walk_music != null)
                                                ResourcesManager.getInstance().boss2_walk_music.play();
                                        }
                                        animate(dur);
                                    }
                                }
                            }

                            @Override
                            public void reset() {

                            }
                        });
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            boolean flip = false;

                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(3.5f);
                                    if (player.getX() < getX()) {
                                        dir = -1;


                                    } else {
                                        dir = 1;
                                        setFlippedHorizontal(true);
                                    }

                                    stopAnimation();
                                    isPaused = true;
                                    setCurrentTileIndex(4);
                                    if (ResourcesManager.getInstance().boss2_walk_music != null)
                                        ResourcesManager.getInstance().boss2_walk_music.stop();
                                    if (ResourcesManager.getInstance().boss2_start_attack_music != null)
                                        ResourcesManager.getInstance().boss2_start_attack_music.play();
                                    body.setLinearVelocity(0.001f * dir, 0);
                                    registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
                                        @Override
                                        public void onTimePassed(TimerHandler pTimerHandler) {

                                            if (ResourcesManager.getInstance().boss2_jump_music != null)
                                                ResourcesManager.getInstance().boss2_jump_music.play();
                                            body.setLinearVelocity(dir * 8f, 26f);
                                            isPaused = false;
                                        }
                                    }));
                                }
                            }
                        }));
                        break;
                    // Type 5 walks left at 8 m/s under a looping sound. It keeps its current
                    // vertical velocity rather than zeroing it.
                    case 5:
                        life = 8;
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss5_sound_music;
                        if (ResourcesManager.getInstance().boss5_sound_music != null) {
                            ResourcesManager.getInstance().boss5_sound_music.setLooping(true);
                            ResourcesManager.getInstance().boss5_sound_music.play();
                        }
                        dur = new long[]{60, 60, 60, 60, 60};
                        body.setLinearVelocity(new Vector2(-8.0f, body.getLinearVelocity().y));
                        animate(dur);
                        break;
                    // Type 6 flies along a 9-point arc from its current pixel position to 700 px
                    // along x. It reaches an offset of (−350, −350) halfway, then returns over the
                    // same points reversed.
                    case 6:
                        life = 8;
                        dur = new long[]{80, 80, 80, 80};
                        ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss6_sound_music;
                        final float x = getX();
                        final float y = getY();
                        // x and y are captured once, so both paths stay anchored to where the
                        // skeleton stood when the attack began.
                        final PathModifier.Path path = new PathModifier.Path(9).to(x, y).to(x - 50, y - 100).to(x - 100, y - 200).
                                to(x - 200, y - 300).to(x - 350, y - 350).
                                to(x - 500, y - 300).to(x - 600, y - 200).to(x - 650, y - 100).to(x - 700, y
                        );
                        // Same path walked backwards
                        final PathModifier.Path path2 = new PathModifier.Path(path.getSize());
                        // Index 8 is the last of the 9 points, so path2 starts where path ends.
                        for (int kk = 8; kk >= 0; kk--) {
                            path2.to(path.getCoordinatesX()[kk], path.getCoordinatesY()[kk]);
                        }
                        // An endless loop of two 4 s delays. When the first ends, a 2 s flight
                        // along path starts; when the second ends, the flight back along path2
                        // starts. Each flight runs alongside the next delay, so the outward
                        // flights begin at 4 s, 12 s, 20 s and the return flights at 8 s, 16 s,
                        // each followed by 2 s of hovering.
                        registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new DelayModifier(4, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

                            }

                            @Override
                            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                if (!player.dead) {
                                    registerEntityModifier(new PathModifier(2, path, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                            if (ResourcesManager.getInstance().boss6_sound_music != null)
                                                ResourcesManager.getInstance().boss6_sound_music.play();

                                        }

                                        @Override
                                        public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                            // Velocity is set to almost zero after the outward
                                            // flight (+0.001) and after the return (−0.001), so
                                            // each stop carries a different sign.
                                            body.setLinearVelocity(0.001f, 0f);

                                        }
                                    }));
                                }

                            }
                        }), new DelayModifier(4, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

                            }

                            @Override
                            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                if (!player.dead) {
                                    registerEntityModifier(new PathModifier(2, path2, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                            if (ResourcesManager.getInstance().boss6_sound_music != null)
                                                ResourcesManager.getInstance().boss6_sound_music.play();

                                        }

                                        @Override
                                        public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                            body.setLinearVelocity(-0.001f, 0f);

                                        }
                                    }));
                                }

                            }
                        }))));
                        // The path modifier moves the sprite, not the body. Each frame the body is
                        // placed at the sprite's pixel position divided by the pixel-to-metre
                        // ratio, with angle 0, so collisions follow the flight. Once dead, the
                        // body is left alone.
                        registerUpdateHandler(new IUpdateHandler() {
                            @Override
                            public void onUpdate(final float pSecondsElapsed) {
                                if (!isDead()) body.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
                            }

                            @Override
                            public void reset() {

                            }
                        });
                        animate(dur);
                        break;
                    // Type 7 stays in place and calls throwBone after 1.5 s, then every 4 s while
                    // the player is alive.
                    case 7:
                        dur = new long[]{160, 160};
                        animate(dur);
                        life = 8;
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4);
                                    throwBone();
                                }
                            }
                        }));
                        break;
                    // Type 8 fires a volley after 1.5 s, then every 4.8 s. Each volley is a
                    // three-pass loop of 0.8 s delays that throws a bone as each pass starts, so
                    // bones leave at 0, 0.8 and 1.6 s of the volley.
                    case 8:
                        dur = new long[]{160, 160};
                        animate(dur);
                        life = 10;
                        registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!player.dead) {
                                    pTimerHandler.setTimerSeconds(4.8f);
                                    registerEntityModifier(new LoopEntityModifier(new DelayModifier(.8f, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                            throwBone();
                                        }

                                        @Override
                                        public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                        }
                                    }), 3));
                                }
                            }
                        }));
                }

            }
        }));
    }

    /**
     * Supplied by subclasses. Here it is called only by the timers of types 7 and 8.
     */
    public abstract void throwBone();


    /**
     * EnemyBase's collision handling runs first, then 1 life is lost unless the blink window is
     * open. If protect is set, a surviving hit blinks for 5 loops of 0.1 s fade-out plus 0.1 s
     * fade-in, 1 s in total, before isProtected clears. For example, type 1 with 7 life then needs
     * 7 hits spread over at least 6 s. Without protect, every collision costs 1 life.
     */
    public void ManageCollision() {
        super.ManageCollision();
        if (!isProtected) decreaseLife(1);
        if (life <= 0) {
            skeltonDie();
        } else if (protect) {
            isProtected = true;
            registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                    new AlphaModifier(0.1f, 1f, 0f), new AlphaModifier(0.1f, 0f, 1f)), 5, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                    isProtected = false;
                }
            }));
        }
    }


    /**
     * Silences the fight sound and the type's walk loop, then picks the death frames. Types 5 and
     * 6 become dynamic bodies, so gravity acts on them and they fall while dying.
     */
    private void skeltonDie() {
        if (ResourcesManager.getInstance().bossFightSound != null)
            ResourcesManager.getInstance().bossFightSound.pause();
        switch (type) {
            case 1:
            case 2:
                ResourcesManager.getInstance().boss1_walk_music.stop();
                dieDurations = new long[]{0, 0, 0, 0, 0, 150, 150, 150, 150, 2000};
                break;
            case 3:
            case 4:
                try {
                    ResourcesManager.getInstance().boss2_walk_music.stop();
                } catch (Exception e) {

                }
                dieDurations = new long[]{0, 0, 0, 0, 0, 150, 150, 2000};
                break;
            case 5:
            case 6:
                body.setType(BodyDef.BodyType.DynamicBody);
                dieDurations = new long[]{0, 0, 0, 0, 0, 150, 150, 2000};

                break;
            case 7:
            case 8:
                dieDurations = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 150, 150, 150, 150, 2000};
                break;
        }


        // setDead makes isDead true, which also stops type 6's setTransform handler before the
        // clear below removes it.
        setDead();
        body.setLinearVelocity(0, body.getLinearVelocity().y);
        // Removes every timer, path, volley and blink loop, so no attack fires during the death
        // animation. setAlpha then undoes any transparency left by an interrupted blink.
        clearEntityModifiers();
        clearUpdateHandlers();
        setAlpha(1.0f);
        // Lets the scene timer run again, undoing the pause from startAttack.
        gameScene.pauseTime = false;
        stopAnimation();
        // false plays the death frames once without looping. For types 3 to 6 they last 2 × 150 +
        // 2000 = 2300 ms, for types 7 and 8 they last 4 × 150 + 2000 = 2600 ms, and then onDie
        // runs.
        animate(dieDurations, false, new IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                onDie();
            }
        });
    }

    /**
     * Supplied by subclasses. Called once the death animation finishes, after every handler and
     * modifier of this skeleton has been cleared.
     */
    public abstract void onDie();

}// Skeleton
