/*
 * Levels here are built and run in one BaseScene subclass. createScene builds the physics, block
 * bookkeeping, background, map objects, HUD, bullet pool and timers in an order in which each step
 * uses fields the earlier steps made. The Box2D contact listener only records facts: foot and
 * ground counts, head hits on blocks, bullet hits and shell kills. Update handlers and the
 * Collided overrides act on those facts outside the physics step. Lives, the checkpoint and the
 * boss fight flag are kept in the static livesLeft and in ResourcesManager, so a lost life
 * rebuilds the scene through SceneManager and the new instance reads them back. Block tops get
 * merged line bodies kept in blockCells, which editLineBodies rebuilds whenever a block appears or
 * breaks.
 */
package com.zalverel.adventurerunjnjn.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.zalverel.adventurerunjnjn.R;
import com.zalverel.adventurerunjnjn.base.BaseScene;
import com.zalverel.adventurerunjnjn.extras.GameCompleteWindow;
import com.zalverel.adventurerunjnjn.extras.LevelCompleteWindow;
import com.zalverel.adventurerunjnjn.extras.UserDataCustom;
import com.zalverel.adventurerunjnjn.manager.SceneManager;
import com.zalverel.adventurerunjnjn.object.BlockBase;
import com.zalverel.adventurerunjnjn.object.BlockBonus;
import com.zalverel.adventurerunjnjn.object.DestroyableBlock;
import com.zalverel.adventurerunjnjn.object.FlameBullet;
import com.zalverel.adventurerunjnjn.object.MovingPlatform;
import com.zalverel.adventurerunjnjn.object.MultiplePlatformsController;
import com.zalverel.adventurerunjnjn.object.MultipleVerticalPlatform;
import com.zalverel.adventurerunjnjn.object.Physics;
import com.zalverel.adventurerunjnjn.object.PlatformMotor;
import com.zalverel.adventurerunjnjn.object.PlatformMotorBig;
import com.zalverel.adventurerunjnjn.object.Platform_ZigZag;
import com.zalverel.adventurerunjnjn.object.Player;
import com.zalverel.adventurerunjnjn.object.StandDestroyableBlock;
import com.zalverel.adventurerunjnjn.object.Trampoline;
import com.zalverel.adventurerunjnjn.object.bonus.BulletBonus;
import com.zalverel.adventurerunjnjn.object.bonus.CoinBlock;
import com.zalverel.adventurerunjnjn.object.bonus.Diamond;
import com.zalverel.adventurerunjnjn.object.bonus.Flower_shot;
import com.zalverel.adventurerunjnjn.object.bonus.JumpShoes;
import com.zalverel.adventurerunjnjn.object.bonus.Mushroom;
import com.zalverel.adventurerunjnjn.object.bonus.Star;
import com.zalverel.adventurerunjnjn.object.enemies.Bee;
import com.zalverel.adventurerunjnjn.object.enemies.Beetle;
import com.zalverel.adventurerunjnjn.object.enemies.Bird;
import com.zalverel.adventurerunjnjn.object.enemies.BirdVertical;
import com.zalverel.adventurerunjnjn.object.enemies.BossBone;
import com.zalverel.adventurerunjnjn.object.enemies.Cactus;
import com.zalverel.adventurerunjnjn.object.enemies.Chain;
import com.zalverel.adventurerunjnjn.object.enemies.Crab;
import com.zalverel.adventurerunjnjn.object.enemies.Egg;
import com.zalverel.adventurerunjnjn.object.enemies.EnemyBase;
import com.zalverel.adventurerunjnjn.object.enemies.FallingBlockEnemy;
import com.zalverel.adventurerunjnjn.object.enemies.Fireball;
import com.zalverel.adventurerunjnjn.object.enemies.FlyingFish;
import com.zalverel.adventurerunjnjn.object.enemies.Frog;
import com.zalverel.adventurerunjnjn.object.enemies.Golem_Small;
import com.zalverel.adventurerunjnjn.object.enemies.Hedgehog;
import com.zalverel.adventurerunjnjn.object.enemies.Octopus;
import com.zalverel.adventurerunjnjn.object.enemies.Saw;
import com.zalverel.adventurerunjnjn.object.enemies.SeaBomb;
import com.zalverel.adventurerunjnjn.object.enemies.SeaFish;
import com.zalverel.adventurerunjnjn.object.enemies.Skeleton;
import com.zalverel.adventurerunjnjn.object.enemies.Snail;
import com.zalverel.adventurerunjnjn.object.enemies.Spider;
import com.zalverel.adventurerunjnjn.object.enemies.Turtle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.TMXTiledMapProperty;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.util.adt.color.Color;

/**
 * One level: loads its map, builds the physics world, the player, the HUD and the level's
 * objects, runs the countdown, the timer and the lives, and hands over to the pause, game over
 * and level complete scenes.
 */
public class GameScene extends BaseScene {

    // Collision categories. Dead enemies get category 512 and mask 139 (1|2|8|128), so the
    // player and the live enemies stay outside those bits.
    public static final short CATEGORYBIT_GROUND = 1;
    /**
     * Categories are single bits, so they can be ORed into masks.
     */
    public static final short CATEGORYBIT_PLAYER = 4;
    public static final short CATEGORYBIT_ENEMY = 16;
    public static final short CATEGORYBIT_ENEMY_SLIDING = 32;
    public static final short CATEGORYBIT_BULLET = 64;
    public static final short CATEGORYBIT_WALL = 256;
    public static final short CATEGORYBIT_ITEM = 1024;
    /**
     * The player mask is 1 | 256 | 16 | 32 = 305. It leaves out bullets (64) and items (1024), so
     * the player passes through both, and items are picked up by sprite overlap instead.
     */
    public static final short MASKBITS_PLAYER = CATEGORYBIT_GROUND | CATEGORYBIT_WALL | CATEGORYBIT_ENEMY | CATEGORYBIT_ENEMY_SLIDING;
    /**
     * The enemy mask is 1 | 4 | 16 | 32 | 64 = 117: ground, the player, both enemy kinds and
     * bullets.
     */
    public static final short MASKBITS_ENEMY = CATEGORYBIT_GROUND | CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY | CATEGORYBIT_ENEMY_SLIDING | CATEGORYBIT_BULLET;
    /**
     * The sliding mask is 85 and lacks its own bit 32. Box2D needs both masks to accept, so two
     * sliding enemies pass through each other.
     */
    public static final short MASKBITS_ENEMY_SLIDING = CATEGORYBIT_GROUND | CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY | CATEGORYBIT_BULLET;
    /**
     * The bullet mask is 1 | 16 | 32 = 49, so bullets meet ground and enemies but never the player
     * or walls.
     */
    public static final short MASKBITS_BULLET = CATEGORYBIT_GROUND | CATEGORYBIT_ENEMY | CATEGORYBIT_ENEMY_SLIDING;

    /**
     * Seconds on the clock: the timer takes one off per second of active play.
     */
    static final int LEVEL_TIME = 300;
    static final int COIN_POINTS = 50;
    static final int DIAMOND_POINTS = 200;
    /**
     * Bullets added for each BulletBonus picked up.
     */
    static final int BULLET_BONUS = 10;
    /**
     * At most three bullets can fly at once: shoot only reuses an invisible member of the pool.
     */
    static final int BULLET_POOL = 3;
    /**
     * Added to maxScore for each killable enemy built, and to the score when a stomp kills one.
     */
    static final int ENEMY_POINTS = 100;
    /**
     * Object types collected in loadLevel and built by the switch in createEnemies; "boss" is
     * handled apart.
     */
    static final List<String> ENEMY_TYPES = Arrays.asList("beetle", "bird", "vbird", "bee", "cactus", "crab", "egg",
            "fallingblock", "flyingfish", "frog", "golem", "hedgehog", "octopus", "saw", "seabomb", "seafish", "snail",
            "spider", "turtle", "chain", "fireball");

    /** Lives handed from a lost life to the restarted level; -1 keeps the Player's own starting count. */
    static int livesLeft = -1;

    public Player player;
    /**
     * Set once the player reaches the flag; from then on input, the clock, coins and enemy touches
     * are ignored.
     */
    public boolean levelFinished;
    /**
     * Until this is set, the one-second timer skips every tick.
     */
    public boolean gameStarted;
    /**
     * Set from the map property "underground" in loadMapProperties.
     */
    public boolean underground_level;
    /**
     * While true, the one-second timer skips its ticks.
     */
    public boolean pauseTime;
    public Music music;
    /**
     * Backdrop of the bonus area. It stays null when the map has no "bonus" object, and enterPipe
     * then refuses every pipe.
     */
    public IEntity bonusBackEntity;
    /**
     * 0 underground, 1 clouds, 2 water; taking the balloon also sets it to 1.
     */
    public int bonusType;
    /**
     * Foot-to-ground contacts that have begun and not yet ended; the player only leaves the ground
     * when this count drops to 0.
     */
    public int beginBeforeEnd;
    public int enemiesKilled;
    /**
     * Starts from the lifetime total stored under "coinsCollectedGP", not from 0.
     */
    public int coinsCollected;

    int lvl;
    int score;
    /**
     * The sum of every coin, diamond and killable-enemy award the level holds, passed to the
     * completion windows next to score.
     */
    int maxScore;
    int time;
    int blocksDestroyed;
    int hiddenFound;
    /**
     * Right edge of the level proper in pixels: the map width, or the x of an "end" object. It
     * bounds the camera, and everything right of it is bonus area.
     */
    float maxXBounds;
    /**
     * Stays 0 when the map has no flag, which keeps the per-frame flag check off.
     */
    float flagX;
    /**
     * The y where the player stands at the flag: 48 px above its ground.
     */
    float flagStandY;
    /**
     * Set by pressing jump and cleared on release or death; each frame it is set, player.addJump
     * is called.
     */
    boolean jumpHeld;
    PhysicsWorld physicsWorld;
    TMXTiledMap map;
    HUD hud;
    Text scoreText;
    Text coinsText;
    Text timeText;
    Text livesText;
    ButtonSprite dpadButton;
    Sprite transition;
    // No field has an initializer: createScene() runs inside BaseScene's constructor, before they would run.
    ArrayList<AnimatedSprite> coins;
    /**
     * Kills found inside the physics step, run and cleared by an update handler on the next frame.
     */
    ArrayList<Runnable> contactActions;

    /**
     * Fixture templates built in createPhysics and shared by every body made from them.
     */
    FixtureDef FIXTURE_GROUND;
    FixtureDef FIXTURE_PLAYER;
    FixtureDef FIXTURE_WALL;
    FixtureDef FIXTURE_FOOT;

    // Platforms, pipes, the balloon and water. Bonus areas lie right of maxXBounds, up to maxXBounds2.
    static final String[] PLATFORMS = {"platform", "falling_platform", "zigzag", "seesaw", "wheel", "columns"};
    /**
     * Full map width in pixels (columns * 32), the right edge of the bonus area.
     */
    float maxXBounds2;
    /**
     * Where the player arrives in the bonus area: the centre of the "bonus" object. bonusX > 0
     * marks that the level has one.
     */
    float bonusX;
    float bonusY;
    /**
     * Centre x and top y (in scene coordinates) of the "exit" object that the bonus area's exit
     * pipe leads to.
     */
    float exitX;
    float exitTop;
    /**
     * The x past which a player in the cloud bonus is taken out; 0 means no "clouds_end" object.
     */
    float cloudsEndX;
    /**
     * Cleared to null once the player takes it, so the balloon ride starts only once.
     */
    Sprite baloon;
    /**
     * Platform objects held back until the player exists, since every platform is built with it.
     */
    ArrayList<TMXObject> platformObjects;
    /**
     * Enterable pipes only; the "exit" pipe is drawn and given a body but not listed.
     */
    ArrayList<Rectangle> pipes;
    /**
     * Swim zones as {left, bottom, right, top} in scene pixels.
     */
    ArrayList<float[]> water;
    /**
     * Each carrying platform's x at its previous Collided call, used to move the player by the
     * platform's step.
     */
    HashMap<IShape, Float> carried;
    // Blocks and power-ups: solid bodies the player's head hit from below (contact listener), what
    // each flying bullet met, the block cells under the line bodies and all blocks' cells (key row*1000+col).
    HashSet<Body> headHits;
    /**
     * Cells of every block, visible or hidden; nearestHit looks here for a neighbouring block.
     */
    HashSet<Integer> blockKeys;
    HashMap<Body, Object> bulletHits;
    /**
     * Only cells that have a line body, i.e. visible or found blocks.
     */
    HashMap<Integer, BlockBase> blockCells;
    /**
     * Hidden bonus blocks, which a store purchase can reveal all at once.
     */
    ArrayList<BlockBonus> hiddenBlocks;
    FlameBullet[] bullets;
    /**
     * Bullets bought or found. A player in state 2 shoots without using them.
     */
    int bulletsLeft;
    Sprite bulletIcon;
    Text bulletsText;
    FixtureDef FIXTURE_ITEM;
    FixtureDef FIXTURE_BULLET;

    /**
     * createScene takes the level number from resourcesManager.currentLevelForLoading.
     */
    public GameScene(int lvl) {
        super(lvl);
    }

    @Override
    public void createScene() {
        // The level number picks the map file, the music, the boss type and the store argument.
        lvl = resourcesManager.currentLevelForLoading;
        coins = new ArrayList<AnimatedSprite>();
        resourcesManager.setGameScene(this);
        resourcesManager.gameFinishedInApp = false;
        resourcesManager.isBossFight = false;
        // Every tenth level (10, 20, ...) plays the castle music; all others play world1_music.
        music = lvl % 10 == 0 ? resourcesManager.castle_music : resourcesManager.world1_music;
        if (resourcesManager.menu_music != null) {
            resourcesManager.menu_music.pause();
        }
        coinsCollected = activity.getSharedPreferences("play_games", Context.MODE_PRIVATE).getInt("coinsCollectedGP", 0);
        // After a checkpoint the clock resumes from the time saved when it was crossed.
        time = resourcesManager.checkpointReached ? resourcesManager.timeCheckpoint : LEVEL_TIME;
        // createPhysics and createBlockState must come before loadLevel, whose blocks and bodies
        // use them. createHUD needs the player and its lives, and createBullets needs both the HUD
        // and the player.
        createPhysics();
        createBlockState();
        createBackground();
        loadLevel();
        createHUD();
        createBullets();
        createTimer();
        // The camera spans x 0..maxXBounds and y 0..704, so the bonus area right of maxXBounds is
        // out of view while these bounds hold.
        camera.setBoundsEnabled(true);
        camera.setBounds(0, 0, maxXBounds, 704);
        camera.setCenter(player.getX(), 352);
        player.updateLineBody();
        // Purchases are applied before play, once the player and hiddenBlocks exist.
        updateInAppBillingEvents();
        // Subtracting 600 puts the countdown's left edge at the left edge of a 1200 px view
        // centred on the camera.
        resourcesManager.countDownScene.setX(camera.getCenterX() - 600);
        // The countdown runs as a modal child; it starts the music, shows the HUD and sets
        // gameStarted when it ends.
        setChildScene(resourcesManager.countDownScene, false, true, true);
        resourcesManager.countDownScene.start(this, music, lvl);
    }

    private void createPhysics() {
        // Gravity of 30 m/s² points down (negative y); the false disables body sleeping.
        physicsWorld = new PhysicsWorld(new Vector2(0, -30), false);
        // Ground has no density, friction 0.5 and mask -1, so it collides with every category.
        FIXTURE_GROUND = PhysicsFactory.createFixtureDef(0, 0, 0.5f, false, CATEGORYBIT_GROUND, (short) -1, (short) 0);
        // The player has zero friction, so it does not stick to walls while pressing into them.
        FIXTURE_PLAYER = PhysicsFactory.createFixtureDef(1, 0, 0, false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short) 0);
        // Walls have mask CATEGORYBIT_PLAYER, so they stop only the player and let enemies,
        // bullets and items through.
        FIXTURE_WALL = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_WALL, CATEGORYBIT_PLAYER, (short) 0);
        // The foot is a sensor: it reports touching the ground without pushing against it.
        FIXTURE_FOOT = PhysicsFactory.createFixtureDef(0, 0, 0, true, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short) 0);
        physicsWorld.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                // Box2D gives the two fixtures in no set order, so each one-sided check runs both
                // ways.
                blockContact(contact, contact.getFixtureA(), contact.getFixtureB());
                blockContact(contact, contact.getFixtureB(), contact.getFixtureA());
                enemyContact(contact.getFixtureA(), contact.getFixtureB());
                enemyContact(contact.getFixtureB(), contact.getFixtureA());
                if (isFootOnGround(contact.getFixtureA(), contact.getFixtureB())) {
                    // Standing across two ground bodies counts 2, so leaving one of them keeps
                    // onGround true.
                    beginBeforeEnd++;
                    player.playLandSound();
                    player.increaseFootContacts();
                    player.onGround = true;
                    // On landing, the run animation restarts if the player is running; otherwise
                    // it stops on the idle frame.
                    if (!levelFinished && !player.dead) {
                        if (player.isRunning()) {
                            player.startAnimation();
                        } else {
                            player.stopAnimation();
                            player.setIdleTileIndex();
                        }
                    }
                }
            }

            @Override
            public void endContact(Contact contact) {
                if (isFootOnGround(contact.getFixtureA(), contact.getFixtureB())) {
                    // The count cannot go below 0, and onGround drops only when the last contact
                    // ends.
                    beginBeforeEnd = Math.max(0, beginBeforeEnd - 1);
                    if (beginBeforeEnd == 0) {
                        player.decreaseFootContacts();
                        player.onGround = false;
                    }
                }
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
                // A sliding shell passes through a live enemy instead of bouncing off it;
                // enemyContact queues the kill.
                if (isShell(contact.getFixtureA()) && enemy(contact.getFixtureB()) != null
                        || isShell(contact.getFixtureB()) && enemy(contact.getFixtureA()) != null) {
                    contact.setEnabled(false);
                }
                // Raising friction only for this contact leaves the player's own zero friction in
                // force everywhere else.
                if (isOnSeesaw(contact.getFixtureA(), contact.getFixtureB()) || isOnSeesaw(contact.getFixtureB(), contact.getFixtureA())) {
                    contact.setFriction(1);
                }
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
            }
        });
        // Registering the world as an update handler steps it every scene update; unloadScene
        // unregisters it before unloading.
        registerUpdateHandler(physicsWorld);
    }

    /** The tag of a fixture's own user data, or else of its body's: a String or an enemy's UserDataCustom. */
    static String tag(Fixture f) {
        // Fixture user data wins over body user data. Any data other than null, a String or a
        // UserDataCustom makes the cast throw ClassCastException.
        Object data = f.getUserData() != null ? f.getUserData() : f.getBody().getUserData();
        return data instanceof UserDataCustom ? ((UserDataCustom) data).type : (String) data;
    }

    static boolean isFootOnGround(Fixture a, Fixture b) {
        // The check is symmetric: either fixture may be the foot.
        return ("foot".equals(tag(a)) && "ground".equals(tag(b))) || ("foot".equals(tag(b)) && "ground".equals(tag(a)));
    }

    /**
     * The small player's fixture has no friction; on a dynamic ground body (the see-saw, or a falling
     * platform it rides down anyway) the contact takes some, so a standing player stays on as it tilts.
     */
    static boolean isOnSeesaw(Fixture a, Fixture b) {
        // Only fixture-level data "playerBody" matches, and only a dynamic ground body takes the
        // extra friction.
        return "playerBody".equals(a.getUserData()) && "ground".equals(tag(b)) && b.getBody().getType() == BodyType.DynamicBody;
    }

    private void createBackground() {
        ArrayList<org.andengine.opengl.texture.region.ITextureRegion> regions = resourcesManager.backgroundRegions;
        Entity background = new Entity();
        // At -10 the background lies below the water and bonus backdrops (-9).
        background.setZIndex(-10);
        // Up to ten 1200 px panels cover x 0..12000, cycling through the regions: with three
        // regions the order is 0,1,2,0,1,2,0,1,2,0. An empty list gives no background.
        for (int i = 0; !regions.isEmpty() && i * 1200 < 12000; i++) {
            Sprite s = new Sprite(600 + i * 1200, 352, 1200, 704, regions.get(i % regions.size()), vbom);
            background.attachChild(s);
        }
        attachChild(background);
    }

    private void loadLevel() {
        try {
            // Levels come from assets/tmx/level<lvl>.tmx.
            map = new TMXLoader(activity.getAssets(), engine.getTextureManager(), TextureOptions.BILINEAR, vbom)
                    .loadFromAsset("tmx/level" + lvl + ".tmx");
        } catch (Exception e) {
            // Any load failure becomes an unchecked exception that names the level.
            throw new RuntimeException("level " + lvl + " has no map", e);
        }
        // Tiles are 32 px wide, so 200 columns give 6400; an "end" object lowers this later in the
        // loop.
        maxXBounds = map.getTileColumns() * 32;
        // This must run first: it creates the lists that the platform, pipe and water objects
        // below are added to.
        loadMapProperties();
        float startX = 160;
        float startY = 200;
        TMXObject boss = null;
        ArrayList<TMXObject> enemyObjects = new ArrayList<TMXObject>();
        for (TMXObjectGroup group : map.getTMXObjectGroups()) {
            for (TMXObject o : group.getTMXObjects()) {
                // TMX gives the top-left corner with y measured down from the top of a 704 px map,
                // while the scene uses centres with y up. An object at y 640 with height 64 gets
                // centre y 704 - 640 - 32 = 32.
                float x = o.getX() + o.getWidth() / 2f;
                float y = 704 - o.getY() - o.getHeight() / 2f;
                // Everything in the "ground" group becomes ground whatever its type. Only objects
                // without properties also get a brown rectangle drawn.
                if (group.getName().equals("ground")) {
                    Physics.createBody(o, physicsWorld, FIXTURE_GROUND, FIXTURE_GROUND);
                    if (o.getTMXObjectProperties().isEmpty()) {
                        Rectangle r = new Rectangle(x, y, o.getWidth(), o.getHeight(), vbom);
                        r.setColor(0.45f, 0.3f, 0.15f);
                        attachChild(r);
                    }
                } else if ("player".equals(o.getType())) {
                    startX = x;
                    startY = y;
                } else if ("end".equals(o.getType())) {
                    // The "end" object's left edge becomes the right limit of the level.
                    maxXBounds = o.getX();
                } else if ("flag".equals(o.getType())) {
                    // 704 - y - height is the object's bottom edge in scene coordinates, where the
                    // flag stands.
                    createFlag(x, 704 - o.getY() - o.getHeight());
                } else if ("boss".equals(o.getType())) {
                    boss = o;
                } else if ("checkpoint".equals(o.getType())) {
                    // The respawn point is 45% of the player region's height above the
                    // checkpoint's bottom, which keeps the respawned player clear of the ground.
                    createCheckpoint(x, 704 - o.getY() - o.getHeight() + resourcesManager.player_region.getHeight() * 0.45f);
                } else if ("coin".equals(o.getType())) {
                    AnimatedSprite coin = new AnimatedSprite(x, y, resourcesManager.coin_region, vbom);
                    coin.animate(120);
                    coins.add(coin);
                    attachChild(coin);
                    // Each map coin adds 50 to the level's possible score.
                    maxScore += COIN_POINTS;
                } else if (Arrays.asList(PLATFORMS).contains(o.getType())) {
                    // Platforms wait for createPlatformsAndBonus, after the player is built.
                    platformObjects.add(o);
                } else if ("trampoline".equals(o.getType())) {
                    createTrampoline(x, 704 - o.getY() - o.getHeight());
                } else if ("pipe".equals(o.getType()) || "exit".equals(o.getType())) {
                    createPipe(o, x, y);
                } else if ("bonus".equals(o.getType())) {
                    createBonus(o.getName(), x, y);
                } else if ("baloon".equals(o.getType())) {
                    createBaloon(x, y);
                } else if ("cloud".equals(o.getType())) {
                    createCloud(o, x, y);
                } else if ("clouds_end".equals(o.getType())) {
                    cloudsEndX = x;
                } else if ("water".equals(o.getType())) {
                    createWater(x, y, o.getWidth(), o.getHeight());
                } else if ("bonusblock".equals(o.getType()) || "hiddenblock".equals(o.getType())) {
                    createBonusBlock(o, x, y, "hiddenblock".equals(o.getType()));
                } else if ("destroyblock".equals(o.getType())) {
                    createDestroyableBlock(o, x, y);
                } else if ("standblock".equals(o.getType())) {
                    createStandBlock(o, x, y);
                } else if (ENEMY_TYPES.contains(o.getType())) {
                    enemyObjects.add(o);
                }
            }
        }
        // Other objects read the level's right limit from resourcesManager.
        resourcesManager.maxXBounds = maxXBounds;
        // A reached checkpoint overrides the map's "player" start.
        if (resourcesManager.checkpointReached) {
            startX = resourcesManager.checkpointPositionX;
            startY = resourcesManager.checkpointPositionY;
        }
        // The player's own death ends in playerDied, the same path as the clock running out.
        player = new Player(startX, startY, vbom, camera, physicsWorld, FIXTURE_PLAYER, FIXTURE_WALL, FIXTURE_FOOT,
                MASKBITS_PLAYER, CATEGORYBIT_PLAYER, 0) {
            @Override
            public void onDie() {
                playerDied();
            }
        };
        // A positive livesLeft carries the count from a lost life. Resetting it to -1 makes a
        // later fresh start use the Player's default.
        if (livesLeft > 0) {
            player.setLifeStart(livesLeft);
        }
        livesLeft = -1;
        // Platforms need the player, and the bonus backdrop needs the final maxXBounds from the
        // loop.
        createPlatformsAndBonus();
        attachChild(player);
        // Boss and enemies come after the player, which several of them take as a constructor
        // argument.
        if (boss != null) {
            createBoss(boss);
        }
        createEnemies(enemyObjects);
        // Re-sorting by z-index puts the background (-10) and the water and backdrops (-9) behind
        // objects at 0.
        sortChildren();
    }

    private void createFlag(float x, float groundY) {
        // The pole stands on groundY, and the animated flag hangs near its top, 30 px down.
        Sprite pole = new Sprite(x, groundY + resourcesManager.flag1_region.getHeight() / 2, resourcesManager.flag1_region, vbom);
        AnimatedSprite flag = new AnimatedSprite(x + resourcesManager.flag2_region.getWidth() / 2, pole.getY() + pole.getHeight() / 2 - 30,
                resourcesManager.flag2_region, vbom);
        flag.animate(200);
        // The house stands 431 px right of the pole, on the same ground.
        Sprite house = new Sprite(x + 431, groundY + resourcesManager.house_region.getHeight() / 2, resourcesManager.house_region, vbom);
        attachChild(house);
        attachChild(pole);
        attachChild(flag);
        flagX = x;
        // flagStandY is read by animateLevelFinish as the player's final y.
        flagStandY = groundY + 48;
    }

    private void createCheckpoint(final float x, final float y) {
        registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                // Fires once per run. The x < maxXBounds test stops a player in the bonus area
                // from counting as past it. The handler unregisters itself after recording
                // position and time.
                if (!resourcesManager.checkpointReached && !player.dead && player.getX() >= x && player.getX() < maxXBounds) {
                    resourcesManager.checkpointReached = true;
                    resourcesManager.checkpointPositionX = x;
                    resourcesManager.checkpointPositionY = y;
                    // The clock at the moment of crossing becomes the clock after a respawn here.
                    resourcesManager.timeCheckpoint = time;
                    unregisterUpdateHandler(this);
                }
            }

            @Override
            public void reset() {
            }
        });
    }

    private void createTimer() {
        // Repeats every second, but the callback returns early until play has started and while it
        // is paused, finished or dead.
        registerUpdateHandler(new TimerHandler(1f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (!gameStarted || pauseTime || levelFinished || player.dead) {
                    return;
                }
                time--;
                timeText.setText(activity.getString(R.string.time) + " " + time);
                // The warning sound plays once, on the tick that reaches exactly 100.
                if (time == 100 && resourcesManager.runningtime_sound != null) {
                    resourcesManager.runningtime_sound.play();
                }
                // Running out of time kills the player; with no lives left, playerDied shows
                // time_up instead of game_over.
                if (time <= 0) {
                    playerDied();
                }
            }
        }));
        registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                if (player.dead || levelFinished) {
                    return;
                }
                // Holding jump keeps calling addJump each frame, so the jump lasts as long as the
                // button is held.
                if (jumpHeld) {
                    player.addJump();
                }
                // Hidden coins are skipped, so each coin counts only once.
                for (AnimatedSprite coin : coins) {
                    if (coin.isVisible() && player.collidesWith(coin)) {
                        coin.setVisible(false);
                        collectCoin();
                    }
                }
                // The flag triggers once the player's centre passes flagX inside the level;
                // setting levelFinished stops later frames from triggering it again.
                if (flagX > 0 && player.getX() >= flagX && player.getX() < maxXBounds) {
                    levelFinished = true;
                    jumpHeld = false;
                    music.stop();
                    if (resourcesManager.isBossFight && resourcesManager.bossFightSound != null) {
                        resourcesManager.bossFightSound.stop(); // the flag is open during the fight
                    }
                    play(resourcesManager.flag_down_sound);
                    player.setX(flagX);
                    // Detaching the body lets the finish animation move the sprite without physics
                    // pulling it back.
                    player.unregisterPhysicsConnector();
                    player.animateLevelFinish(flagStandY, GameScene.this);
                }
            }

            @Override
            public void reset() {
            }
        });
    }

    void collectCoin() {
        // A coin raises the lifetime coin count and the HUD, and adds 50 points.
        play(resourcesManager.coin_sound);
        coinsCollected++;
        addToCoin();
        addToScore(COIN_POINTS);
    }

    private void createHUD() {
        hud = new HUD();
        // Three layers share one spot: the dpad image, a knob that shifts left or right, and an
        // invisible copy of the dpad on top that takes the touches.
        final Sprite dpad = new Sprite(170, 110, resourcesManager.dpad, vbom);
        dpadButton = new ButtonSprite(170, 110, resourcesManager.dpad_button, vbom);
        Sprite dpadArea = new Sprite(170, 110, resourcesManager.dpad, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Release, cancel or outside recentres the knob and stops the run, even when the
                // player is dead.
                if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionOutside()) {
                    dpadButton.setX(170);
                    dpadButton.setCurrentTileIndex(0);
                    player.cancelRun();
                } else if (!player.dead && !levelFinished) {
                    // The touch's local x picks the direction: the right half of the pad runs
                    // right.
                    boolean right = pTouchAreaLocalX > getWidth() / 2;
                    // The knob shifts a quarter of the pad's width toward the pressed side.
                    dpadButton.setX(right ? 170 + getWidth() / 4 : 170 - getWidth() / 4);
                    dpadButton.setCurrentTileIndex(1);
                    // setRun is called only when the player is not running, on a new press, or
                    // when the pressed side differs from the facing. Facing right (not flipped)
                    // and pressing right gives right != true, which is false, so a held press does
                    // not restart the run every move event.
                    if (!player.isRunning() || pSceneTouchEvent.isActionDown() || right != !player.isFlippedHorizontal()) {
                        player.setRun(right);
                        player.startAnimation();
                    }
                }
                return true;
            }
        };
        dpadArea.setAlpha(0);
        hud.attachChild(dpad);
        hud.attachChild(dpadButton);
        hud.attachChild(dpadArea);
        hud.registerTouchArea(dpadArea);
        hudButton(new ButtonSprite(1100, 110, resourcesManager.jump_arrow_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // The super call keeps ButtonSprite's pressed and normal states in step with the
                // touch.
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown() && !player.dead && !levelFinished) {
                    player.jump(1);
                    player.animateJump();
                    // A press jumps once at strength 1; the held flag then feeds addJump every
                    // frame until release.
                    jumpHeld = true;
                } else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
                    jumpHeld = false;
                    player.jumpReleased = true;
                }
                return true;
            }
        });
        hudButton(new ButtonSprite(960, 80, resourcesManager.down_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown() && !player.dead && !levelFinished) {
                    player.setSquatTileIndex();
                    // The down button squats and tries a pipe on every press; release restores the
                    // idle frame.
                    enterPipe();
                } else if (pSceneTouchEvent.isActionUp() && !player.dead && !levelFinished) {
                    player.setIdleTileIndex();
                }
                return true;
            }
        });
        hudButton(new ButtonSprite(960, 220, resourcesManager.shot_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown()) {
                    // Only the press fires, so holding the button shoots once.
                    shoot();
                }
                return true;
            }
        });
        hudButton(new ButtonSprite(1150, 660, resourcesManager.pause_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    // Pause and store act on release, so a press that slides off the button does
                    // nothing.
                    pauseScene();
                }
                return true;
            }
        });
        hudButton(new ButtonSprite(330, 660, resourcesManager.plus_coins_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp()) {
                    openStore();
                }
                return true;
            }
        });
        // AndEngine sizes a Text's buffer from its first string, so these placeholders set how
        // many characters each label can hold later.
        scoreText = hudText(150, 660, "SCORE 0000000");
        coinsText = hudText(470, 660, "COINS 0000");
        timeText = hudText(750, 660, "TIME 000");
        livesText = hudText(980, 660, "LIVES 00");
        // Fills the labels with the real score, time, lives and coins.
        addToScore(0);
        timeText.setText(activity.getString(R.string.time) + " " + time);
        livesText.setText(activity.getString(R.string.lives) + " " + player.getLifes());
        addToCoin();
        // The HUD starts 1000 px off screen; pausing, the store and game over move it away the
        // same way.
        hud.setY(-1000);
        camera.setHUD(hud);
    }

    private void hudButton(ButtonSprite button) {
        hud.attachChild(button);
        hud.registerTouchArea(button);
    }

    private Text hudText(float x, float y, String text) {
        Text t = new Text(x, y, resourcesManager.fontSmall, text, vbom);
        hud.attachChild(t);
        return t;
    }

    private void openStore() {
        // No store over another child scene, a dead player or a finished level.
        if (hasChildScene() || player.dead || levelFinished) {
            return;
        }
        music.pause();
        if (resourcesManager.isBossFight && resourcesManager.bossFightSound != null) {
            resourcesManager.bossFightSound.pause();
        }
        hud.setY(-1000);
        // The store gets (lvl - 1) / 20, e.g. 0 for levels 1..20 and 1 for levels 21..40.
        setChildScene(new StoreScene(camera, resourcesManager, vbom, this, engine, true, (lvl - 1) / 20, music,
                !resourcesManager.isThirdPartyStoreVersion), false, true, true);
    }

    /** The castle boss, Skeleton type lvl / 10, at the map's "boss" object (after the player, which it needs). */
    private void createBoss(TMXObject o) {
        // Level 70 gives boss type 7; type 6 gets a kinematic body and every other type a dynamic
        // one.
        final int type = lvl / 10;
        resourcesManager.bossFightSound = null; // types 7 and 8 set none: no earlier boss's sound is resumed
        FixtureDef fixture = PhysicsFactory.createFixtureDef(1, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short) 0);
        Skeleton boss = new Skeleton(o.getX() + o.getWidth() / 2f, 704 - o.getY() - o.getHeight() / 2f, resourcesManager.skeleton_region,
                vbom, 10, physicsWorld, type == 6 ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.DynamicBody, fixture, camera,
                type, player, this, true) {
            @Override
            public void Collided() {
                // Ignored while dead or when the sprites do not overlap.
                if (isDead() || !player.collidesWith(this)) {
                    return;
                }
                // Feet at or below the boss's centre hurt the player. From above, a stomp bounces
                // the player and counts as a hit unless the boss is protected.
                if (player.getY() - player.getHeight() / 2 <= getY()) {
                    hurtPlayer();
                } else if (isPlayerOnTop(this)) {
                    player.enemyBounce();
                    if (!isProtected) {
                        setKilledByBullet(0);
                        ManageCollision();
                    }
                }
            }

            @Override
            public void throwBone() {
                play(resourcesManager.boss7_shot_music);
                // The bone starts at the boss's left edge, 8 px above its centre.
                createBossBone(getX() - getWidth() / 2, getY() + 8);
            }

            @Override
            public void onDie() {
                if (resourcesManager.bossFightSound != null) {
                    resourcesManager.bossFightSound.stop();
                }
                resourcesManager.isBossFight = false;
                music.stop();
                music = resourcesManager.castle_music;
                if (!player.dead) {
                    music.play();
                }
                FinishCollided();
            }
        };
        // Runners keep their speed and turn where they are blocked (EnemyBase); no boss is popped off a ledge.
        boss.setVelocity(type == 1 ? 9 : type == 2 ? 13 : type == 5 ? 8 : 0);
        boss.isJumpingEnemy = true;
        attachChild(boss);
    }

    /** A bone the boss or the golem throws: it flies left; a stomp or a bullet knocks it down, any other touch hurts. */
    private void createBossBone(float x, float y) {
        // A static sensor: it reports contacts but pushes nothing.
        FixtureDef fixture = PhysicsFactory.createFixtureDef(0, 0, 0, true, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short) 0);
        attachChild(new BossBone(x, y, resourcesManager.boss_bone_region, vbom, 1, physicsWorld, BodyDef.BodyType.StaticBody, fixture, camera) {
            @Override
            public void Collided() {
                if (isDead() || !player.collidesWith(this)) {
                    return;
                }
                if (player.getY() - player.getHeight() / 2 <= getY()) {
                    hurtPlayer();
                } else if (isPlayerOnTop(this)) {
                    player.enemyBounce();
                    ManageCollision();
                }
            }
        });
    }

    /** The live player touching the entity, standing on or falling onto it: feet above its bottom edge less 5 px, not rising. */
    public boolean isPlayerOnTop(IShape o) {
        // Passing vy 0 treats the object as still.
        return isPlayerOnTop(o, 0);
    }

    /** The same on a platform moving up or down at vy (m/s): the player rises no faster than it. */
    boolean isPlayerOnTop(IShape o, float vy) {
        // Feet above the bottom edge less 5 px: with an object 32 px tall at y 100 (bottom edge
        // 84), the test needs feet above 79. The speed test subtracts vy, so a player carried up
        // at 3 m/s counts as on top while rising up to 3.1 m/s.
        return player.collidesWith(o) && !player.dead
                && player.getY() - player.getHeight() / 2 + o.getHeight() / 2 + 5 > o.getY()
                && player.getBody().getLinearVelocity().y - vy < 0.1f; // at rest a body keeps a tiny speed either way
    }

    /** Map properties "underground" and "water" ("1"): read before any platform reads underground_level. */
    private void loadMapProperties() {
        // These collections are made here because loadLevel fills them as it reads objects.
        platformObjects = new ArrayList<TMXObject>();
        pipes = new ArrayList<Rectangle>();
        water = new ArrayList<float[]>();
        carried = new HashMap<IShape, Float>();
        // Full map width; the "end" object may later cut maxXBounds below this, but never this
        // value.
        maxXBounds2 = map.getTileColumns() * 32;
        for (TMXTiledMapProperty p : map.getTMXTiledMapProperties()) {
            if ("underground".equals(p.getName())) {
                underground_level = "1".equals(p.getValue());
            } else if ("water".equals(p.getName()) && "1".equals(p.getValue())) {
                // The whole map becomes one water zone. Setting its bottom to -1000 keeps a player
                // who has sunk below y 0 still swimming.
                createWater(maxXBounds2 / 2, 352, maxXBounds2, 704);
                water.get(0)[1] = -1000;
            }
        }
    }

    /**
     * A property value is parsed as a float; a missing name gives 0, and a non-numeric value
     * throws NumberFormatException.
     */
    private static float property(TMXObject o, String name) {
        for (TMXObjectProperty p : o.getTMXObjectProperties()) {
            if (p.getName().equals(name)) {
                return Float.parseFloat(p.getValue());
            }
        }
        return 0;
    }

    /** The platforms need the player; the bonus backdrop and the per-frame checks need maxXBounds. */
    private void createPlatformsAndBonus() {
        // The same TMX-to-scene conversion as in loadLevel.
        for (TMXObject o : platformObjects) {
            createPlatform(o, o.getX() + o.getWidth() / 2f, 704 - o.getY() - o.getHeight() / 2f);
        }
        // bonusX > 0 means the map has a "bonus" object.
        if (bonusX > 0) {
            // The bonus area runs from maxXBounds to maxXBounds2: a 6400 px map ending at 5600
            // leaves an 800 px area.
            float w = maxXBounds2 - maxXBounds;
            Entity back;
            // Clouds get a plain light blue rectangle, underground (0) its backdrop image, and
            // water (2) the sea image plus a swim zone from y -1000 to 704.
            if (bonusType == 1) {
                back = new Rectangle(maxXBounds + w / 2, 352, w, 704, vbom);
                back.setColor(0.55f, 0.8f, 1f);
            } else {
                back = new Sprite(maxXBounds + w / 2, 352, w, 704,
                        bonusType == 0 ? resourcesManager.background_under_bonus : resourcesManager.sea_back_region, vbom);
            }
            if (bonusType == 2) {
                water.add(new float[] {maxXBounds, -1000, maxXBounds2, 704});
            }
            back.setZIndex(-9);
            // At -9 and invisible; nothing in this method shows it.
            back.setVisible(false);
            bonusBackEntity = back;
            attachChild(bonusBackEntity);
        }
        registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                // Swimming, balloon and cloud checks pause while the player is dead or inside a
                // pipe.
                if (player.dead || player.isInPipe2) {
                    return;
                }
                // Body positions are in metres; multiplying by the default ratio of 32 gives
                // pixels.
                float px = player.getBody().getPosition().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
                float py = player.getBody().getPosition().y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
                boolean swim = false;
                float top = 0;
                for (float[] z : water) {
                    // With overlapping zones, the last one that matches gives the top used below.
                    if (px >= z[0] && px <= z[2] && py >= z[1] && py <= z[3]) {
                        swim = true;
                        top = z[3];
                    }
                }
                // The water's top holds a swimmer in view: no rise above it.
                if (swim && py > top - player.getHeight() / 2 && player.getBody().getLinearVelocity().y > 0) {
                    player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 0);
                }
                // Entering or leaving water restarts the run animation, so a running player
                // switches between its swim and run look.
                if (swim != player.isSwimming) {
                    player.isSwimming = swim;
                    if (player.isRunning()) {
                        player.startAnimation();
                    }
                }
                if (baloon != null && player.collidesWith(baloon)) {
                    // The balloon rises to y 900 at 150 px/s: from y 300 the ride takes (900 -
                    // 300) / 150 = 4 s.
                    float time = (900 - baloon.getY()) / 150f;
                    bonusType = 1;
                    baloon.registerEntityModifier(new MoveYModifier(time, baloon.getY(), 900));
                    player.animateBaloon(baloon, time, bonusX, bonusY, maxXBounds, maxXBounds2);
                    // Clearing baloon makes the ride start only once.
                    baloon = null;
                } else if (bonusType == 1 && cloudsEndX > 0 && px >= cloudsEndX) {
                    player.animateExitClouds(exitX, exitTop + 60, maxXBounds);
                }
            }

            @Override
            public void reset() {
            }
        });
    }

    private void createPlatform(TMXObject o, float x, float y) {
        org.andengine.opengl.texture.region.ITiledTextureRegion r = resourcesManager.platforms_region;
        String t = o.getType();
        if ("platform".equals(t)) {
            // The object name must parse as an int; type 2 gets a static body and any other a
            // kinematic one. Its "move" property is passed on, 0 if absent.
            int type = Integer.parseInt(o.getName());
            attachChild(new MovingPlatform(x, y, r, vbom, 1, physicsWorld, type == 2 ? BodyType.StaticBody : BodyType.KinematicBody,
                    FIXTURE_GROUND, camera, type, player, property(o, "move"), lvl) {
                @Override
                public void Collided() {
                    carry(this, body);
                }
            });
        } else if ("falling_platform".equals(t)) {
            attachChild(new FallingPlatform(this, x, y, r, vbom, 1, physicsWorld, BodyType.StaticBody, FIXTURE_GROUND, camera, 2, player, 0, lvl));
        } else if ("zigzag".equals(t)) {
            attachChild(new Platform_ZigZag(x, y, r, vbom, 1, physicsWorld, BodyType.KinematicBody, FIXTURE_GROUND, camera, 0, player, 0, lvl) {
                @Override
                public void Collided() {
                    carry(this, body);
                }
            });
        } else if ("seesaw".equals(t)) {
            // The see-saw needs density 1 to turn as a dynamic body; plain ground fixtures have
            // none.
            FixtureDef heavy = PhysicsFactory.createFixtureDef(1, 0, 0.5f, false, CATEGORYBIT_GROUND, (short) -1, (short) 0);
            attachChild(new PlatformMotor(x, y, r, vbom, 1, physicsWorld, BodyType.DynamicBody, heavy, camera, 0, player, 0, lvl) {
                @Override
                public void Collided() {
                    carry(this, body);
                }
            });
        } else if ("wheel".equals(t)) {
            attachChild(new PlatformMotorBig(x, y, r, vbom, 1, physicsWorld, BodyType.KinematicBody, FIXTURE_GROUND, camera, 0, player, 0, this, lvl) {
                @Override
                public void Collided() {
                    carry(this, body);
                }
            });
        } else {
            // A "columns" object yields several vertical platforms, each attached on its own.
            for (MultipleVerticalPlatform p : new MultiplePlatformsController().load(o, x, y, r, vbom, 1, physicsWorld,
                    BodyType.KinematicBody, FIXTURE_GROUND, camera, 1, player, 6, lvl)) {
                attachChild(p);
            }
        }
    }

    /**
     * A platform carries the player standing on it: along x by its own move unless the player runs, and on its way down.
     * Its speed counts either way up, so a platform that turns at its top (the zigzag) keeps the player it lifted.
     */
    void carry(IShape platform, Body body) {
        // put returns the platform's previous x. On the first call there is none, so that call
        // only records the position.
        Float lastX = carried.put(platform, platform.getX());
        // No carry while in a pipe, when not on top (the platform's speed counts either way), or
        // when the player's centre is past the platform's edge.
        if (lastX == null || player.isInPipe2 || !isPlayerOnTop(platform, Math.abs(body.getLinearVelocity().y)) || Math.abs(player.getX() - platform.getX()) > platform.getWidth() / 2) {
            return;
        }
        Body b = player.getBody();
        if (!player.runEnabled()) {
            // Moves the player by the platform's step in metres: a 4 px step is 4 / 32 = 0.125 m.
            b.setTransform(b.getPosition().x + (platform.getX() - lastX) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, b.getPosition().y, 0);
        }
        // Takes the lower vertical speed: a player at -0.5 m/s on a platform falling at -3 m/s is
        // set to -3, so it stays on during the fall.
        b.setLinearVelocity(b.getLinearVelocity().x, Math.min(b.getLinearVelocity().y, body.getLinearVelocity().y));
    }

    private void createTrampoline(float x, float bottom) {
        Trampoline t = new Trampoline(x, bottom, resourcesManager.trampoline_region, vbom) {
            @Override
            public void Collided() {
                if (!isAnimating && isPlayerOnTop(this)) {
                    isAnimating = true;
                    start(player);
                }
            }
        };
        // Tagged "ground", so the foot sensor counts it and the player can land and jump from it.
        t.body = PhysicsFactory.createBoxBody(physicsWorld, t, BodyType.StaticBody, FIXTURE_GROUND);
        t.body.setUserData("ground");
        // The connector moves the sprite with the body but not its rotation.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(t, t.body, true, false));
        attachChild(t);
    }

    /** "pipe": an entry pipe left of maxXBounds, the exit pipe in the bonus area; "exit": where the exit pipe leads. */
    private void createPipe(TMXObject o, float x, float y) {
        Physics.createBody(o, physicsWorld, FIXTURE_GROUND, FIXTURE_GROUND);
        Rectangle pipe = new Rectangle(x, y, o.getWidth(), o.getHeight(), vbom);
        pipe.setColor(0.1f, 0.6f, 0.2f);
        attachChild(pipe);
        if ("exit".equals(o.getType())) {
            exitX = x;
            // exitTop is the exit object's top edge in scene y.
            exitTop = 704 - o.getY();
        } else {
            pipes.add(pipe);
        }
    }

    /** The down button on a pipe: into the bonus area, or from its exit pipe back out of the level's exit. */
    private void enterPipe() {
        for (Rectangle pipe : pipes) {
            // Pipes are skipped when there is no bonus area, during a pipe animation, when the
            // player is not on top, or when its centre is past the pipe's edge.
            if (bonusBackEntity == null || player.isInPipe2 || !isPlayerOnTop(pipe) || Math.abs(player.getX() - pipe.getX()) > pipe.getWidth() / 2) {
                continue;
            }
            // A pipe left of maxXBounds leads into the bonus area, where the player starts
            // swimming if it is the water kind. Lowering its z-index first puts it behind the
            // pipe.
            if (pipe.getX() < maxXBounds) {
                player.isSwimming = bonusType == 2;
                sortLayers();
                player.animateEnterPipe(bonusX, maxXBounds, this, maxXBounds2);
            } else {
                player.animateExitPipe(exitX, 764 - exitTop - player.getHeight() * 0.45f, maxXBounds, this);
            }
            // Only the first pipe that passes all checks is used.
            return;
        }
    }

    /** The bonus area's kind (its name: underground, clouds or water) and where the player arrives in it. */
    private void createBonus(String kind, float x, float y) {
        // Any name other than "clouds" or "water", including null, means underground (0).
        bonusType = "clouds".equals(kind) ? 1 : "water".equals(kind) ? 2 : 0;
        bonusX = x;
        bonusY = y;
    }

    private void createBaloon(float x, float y) {
        baloon = new Sprite(x, y, resourcesManager.baloon_region, vbom);
        attachChild(baloon);
    }

    private void createCloud(TMXObject o, float x, float y) {
        Physics.createBody(o, physicsWorld, FIXTURE_GROUND, FIXTURE_GROUND);
        // Clouds are ground bodies drawn stretched to the object's size.
        attachChild(new TiledSprite(x, y, o.getWidth(), o.getHeight(), resourcesManager.clouds_bonus_region, vbom));
    }

    private void createWater(float x, float y, float w, float h) {
        Sprite sea = new Sprite(x, y, w, h, resourcesManager.sea_back_region, vbom);
        sea.setAlpha(0.5f);
        sea.setZIndex(-9);
        attachChild(sea);
        // The zone matches the sprite's bounds: centre (x, y) with size w by h.
        water.add(new float[] {x - w / 2, y - h / 2, x + w / 2, y + h / 2});
    }

    /** A hit on an unprotected player: a big one shrinks and blinks, a small one loses a life. */
    public void hurtPlayer() {
        if (player.dead || levelFinished || player.isProtected()) {
            return;
        }
        // When decreaseLife returns 1 the player survives with setProtected(10); any other result
        // ends the life.
        if (player.decreaseLife() == 1) {
            player.setProtected(10);
        } else {
            playerDied();
        }
    }

    /** Builds the map's enemies and hazards once the player exists; a killable enemy adds its points to maxScore. */
    private void createEnemies(ArrayList<TMXObject> objects) {
        // Created here, before any enemy can slide, so the contact listener always has a list to
        // add to.
        contactActions = new ArrayList<Runnable>();
        registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                // Kills found by the contact listener run here, outside the locked physics step.
                for (Runnable r : contactActions) {
                    // Runs outside the physics step, where bodies may be changed; clearing
                    // afterwards runs each kill once.
                    r.run();
                }
                contactActions.clear();
            }

            @Override
            public void reset() {
            }
        });
        for (TMXObject o : objects) {
            float x = o.getX() + o.getWidth() / 2f;
            float y = 704 - o.getY() - o.getHeight() / 2f;
            // Every name in ENEMY_TYPES has a case here.
            switch (o.getType()) {
                case "beetle":
                    createBeetle(x, y);
                    break;
                case "bird":
                    createBird(x, y);
                    break;
                case "vbird":
                    createBirdVertical(x, y);
                    break;
                case "bee":
                    createBee(x, y);
                    break;
                case "cactus":
                    createCactus(x, y);
                    break;
                case "crab":
                    createCrab(x, y);
                    break;
                case "egg":
                    createEgg(x, y);
                    break;
                case "fallingblock":
                    createFallingBlock(x, y);
                    break;
                case "flyingfish":
                    createFlyingFish(x, y);
                    break;
                case "frog":
                    createFrog(x, y);
                    break;
                case "golem":
                    createGolem(x, y);
                    break;
                case "hedgehog":
                    createHedgehog(x, y);
                    break;
                case "octopus":
                    createOctopus(x, y);
                    break;
                case "saw":
                    createSaw(x, y);
                    break;
                case "seabomb":
                    createSeaBomb(x, y);
                    break;
                case "seafish":
                    createSeaFish(x, y);
                    break;
                case "snail":
                    createSnail(x, y);
                    break;
                case "spider":
                    // Only the exact name "white" selects the white thread.
                    createSpider(x, y, "white".equals(o.getName()));
                    break;
                case "turtle":
                    createTurtle(x, y);
                    break;
                case "chain":
                    // Chains take the object's top edge as their pivot, not its centre.
                    createChain(x, 704 - o.getY(), o.getName());
                    break;
                case "fireball":
                    createFireball(x, y);
                    break;
            }
        }
    }

    /**
     * Each enemy gets a fixture built for it.
     */
    private FixtureDef enemyFixture() {
        return PhysicsFactory.createFixtureDef(1, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short) 0);
    }

    private void addEnemy(EnemyBase e) {
        attachChild(e);
        // Only killable enemies add to the possible score.
        if (e.isKillable) {
            maxScore += ENEMY_POINTS;
        }
    }

    private void createBeetle(float x, float y) {
        addEnemy(new Beetle(x, y, resourcesManager.beetle_region, vbom, 1, physicsWorld, BodyType.DynamicBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    private void createBird(float x, float y) {
        addEnemy(new Bird(x, y, resourcesManager.bird_region, vbom, 1, physicsWorld, BodyType.KinematicBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    private void createBirdVertical(float x, float y) {
        addEnemy(new BirdVertical(x, y, resourcesManager.vbird_region, vbom, 1, physicsWorld, BodyType.KinematicBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    private void createBee(float x, float y) {
        addEnemy(new Bee(x, y, resourcesManager.bee_region, vbom, 1, physicsWorld, BodyType.KinematicBody, enemyFixture(), camera, this) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    /** The cactus waits below the ground at y and pops up; its spines hurt from any side. */
    private void createCactus(float x, float y) {
        addEnemy(new Cactus(x, y, resourcesManager.cactus_region, vbom, 1, physicsWorld, BodyType.KinematicBody, enemyFixture(), camera, this) {
            @Override
            public void Collided() {
                // Not stompable, so any touch that is not a star kill hurts.
                enemyTouched(this, false);
            }
        });
    }

    private void createCrab(float x, float y) {
        addEnemy(new Crab(x, y, resourcesManager.crab_region, vbom, 1, physicsWorld, BodyType.DynamicBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    /** An egg falls from (x, y) once the player comes within 300 px; it starts on its first frame, as its class needs. */
    private void createEgg(final float x, final float y) {
        registerUpdateHandler(new IUpdateHandler() {
            @Override
            public void onUpdate(float pSecondsElapsed) {
                // The egg waits until the player is at most 300 px left of it. Eggs skip addEnemy,
                // so they add nothing to maxScore.
                if (player.dead || x - player.getX() > 300) {
                    return;
                }
                unregisterUpdateHandler(this);
                attachChild(new Egg(x, y, resourcesManager.egg_region, vbom, 1, physicsWorld, BodyType.DynamicBody, enemyFixture(), camera) {
                    @Override
                    public void Collided() {
                        enemyTouched(this, false);
                    }
                });
            }

            @Override
            public void reset() {
            }
        });
    }

    /** The block drops when the player passes under it and crushes a player below it; landed, it is ground. */
    private void createFallingBlock(float x, float y) {
        addEnemy(new FallingBlockEnemy(x, y, resourcesManager.falling_block_enemy_region, vbom, 1, physicsWorld, BodyType.DynamicBody,
                enemyFixture(), camera, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING) {
            @Override
            public void Collided() {
                // A dead block, a dead player or no overlap does nothing.
                if (isDead() || player.dead || !player.collidesWith(this)) {
                    return;
                }
                if (player.isProtectedByStar()) {
                    killEnemy(this, player.getX() < getX() ? -1 : 1);
                } else if (Math.abs(player.getX() - getX()) < getWidth() / 2 + 13 && player.getY() < getY()) {
                    playerDied();
                }
            }
        });
    }

    private void createFlyingFish(float x, float y) {
        addEnemy(new FlyingFish(x, y, resourcesManager.flying_fish_enemy_region, vbom, 1, physicsWorld, BodyType.KinematicBody, enemyFixture(),
                camera, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    private void createFrog(float x, float y) {
        addEnemy(new Frog(x, y, resourcesManager.frog_region, vbom, 2, physicsWorld, BodyType.DynamicBody, enemyFixture(), camera, this) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    /** The golem is ground on top and hurts from the sides; bullets take its three lives; it throws bones. */
    private void createGolem(float x, float y) {
        // Three lives and a static body.
        addEnemy(new Golem_Small(x, y, resourcesManager.golem_small_region, vbom, 3, physicsWorld, BodyType.StaticBody, enemyFixture(), camera,
                0, player, this) {
            @Override
            public void Collided() {
                // A player with feet above the golem's centre is standing on it and is not
                // touched.
                if (!feetAbove(this)) {
                    enemyTouched(this, false);
                }
            }

            @Override
            public void throwBone() {
                // The bone flies left from beside the golem, a little low, as a child of the scene.
                if (!isDead() && !GameScene.this.player.dead) {
                    // The bone starts one golem width to its left and 8 px below its centre.
                    createBossBone(getX() - getWidth(), getY() - 8);
                }
            }
        });
    }

    private void createHedgehog(float x, float y) {
        addEnemy(new Hedgehog(x, y, resourcesManager.hedgehog_region, vbom, 1, physicsWorld, BodyType.DynamicBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    private void createOctopus(float x, float y) {
        addEnemy(new Octopus(x, y, resourcesManager.octopus_region, vbom, 1, physicsWorld, BodyType.DynamicBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    private void createSaw(float x, float y) {
        addEnemy(new Saw(x, y, resourcesManager.saw_region, vbom, 1, physicsWorld, BodyType.StaticBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, false);
            }
        });
    }

    private void createSeaBomb(float x, float y) {
        addEnemy(new SeaBomb(x, y, resourcesManager.sea_bomb_region, vbom, 1, physicsWorld, BodyType.KinematicBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    /** A sea fish lives right of maxXBounds (the bonus areas) and retires when it swims past it. */
    private void createSeaFish(float x, float y) {
        addEnemy(new SeaFish(x, y, resourcesManager.sea_fish_region, vbom, 1, physicsWorld, BodyType.KinematicBody, enemyFixture(), camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    private void createSnail(float x, float y) {
        addEnemy(new Snail(x, y, resourcesManager.snail_region, vbom, 2, physicsWorld, BodyType.DynamicBody, enemyFixture(),
                MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    /** The spider climbs and drops on its thread; the first hit cuts the thread, the second kills it. */
    private void createSpider(float x, float y, boolean whiteLine) {
        addEnemy(new Spider(x, y, resourcesManager.spider_region, vbom, 2, physicsWorld, BodyType.KinematicBody, enemyFixture(),
                MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera, whiteLine) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    private void createTurtle(float x, float y) {
        addEnemy(new Turtle(x, y, resourcesManager.turtle_region, vbom, 2, physicsWorld, BodyType.DynamicBody, enemyFixture(),
                MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera) {
            @Override
            public void Collided() {
                enemyTouched(this, true);
            }
        });
    }

    /** A chain hangs from its pivot (x, top) and turns; name "2" takes chain2, "random" a random turn. */
    private void createChain(float x, float top, String name) {
        attachChild(new Chain(x, top, name.contains("2") ? resourcesManager.chain2_region : resourcesManager.chain_region, vbom, camera,
                name.contains("random")) {
            @Override
            public void Collided() {
                if (player.collidesWith(this)) {
                    hurtPlayer();
                }
            }
        });
    }

    private void createFireball(float x, float y) {
        attachChild(new Fireball(x, y, resourcesManager.fireball_enemy_region, vbom, camera) {
            @Override
            public void Collided() {
                if (player.collidesWith(this)) {
                    hurtPlayer();
                }
            }
        });
    }

    /**
     * The player meeting an enemy: with the star the enemy dies the flying death; falling onto a
     * stompable one bounces the player and hits it; a still shell is kicked away; else it hurts.
     */
    private void enemyTouched(EnemyBase e, boolean stompable) {
        // Nothing happens while the enemy is shielded, hidden or dead, the player is dead, or the
        // level is finished.
        if (e.isDead() || e.isProtected || !e.isVisible() || player.dead || levelFinished || !player.collidesWith(e)) {
            return;
        }
        // side is -1 when the player is left of the enemy, which throws it right or sends its
        // shell right.
        int side = player.getX() < e.getX() ? -1 : 1;
        e.slideDirection = side;
        if (player.isProtectedByStar()) {
            killEnemy(e, side);
        } else if (stompable && isPlayerOnTop(e) && feetAbove(e)) {
            player.enemyBounce();
            e.ManageCollision();
            // Points come only when this stomp killed it.
            if (e.isDead()) {
                addToScore(ENEMY_POINTS);
            }
            shieldEnemy(e);
        } else if (e.canSlide && !e.isSliding && e.getCurrentTileIndex() == e.getTileCount() - 1) {
            e.ManageCollision();
            shieldEnemy(e);
        } else {
            hurtPlayer();
        }
    }

    /** The flying death from the star or a sliding shell; side -1 throws the enemy right. */
    private void killEnemy(EnemyBase e, int side) {
        if (e.isDead() || e.isProtected) {
            return;
        }
        // side gives the direction of the flying death.
        e.FinishCollidedFromDestroyableBlock(side);
        if (e.isKillable) {
            enemiesKilled++;
        }
        shieldEnemy(e);
    }

    /** A hit enemy ignores the player for 0.3 s, so one stomp or kick does not count again while they overlap. */
    private void shieldEnemy(final EnemyBase e) {
        e.isProtected = true;
        // A one-shot timer clears the shield and then unregisters itself.
        registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                unregisterUpdateHandler(pTimerHandler);
                e.isProtected = false;
            }
        }));
    }

    private boolean feetAbove(IShape o) {
        // The player's feet are above the shape's centre.
        return player.getY() - player.getHeight() / 2 > o.getY();
    }

    private static EnemyBase enemy(Fixture f) {
        // Only a body whose user data is a UserDataCustom holding an EnemyBase counts; anything
        // else gives null.
        Object data = f.getBody().getUserData();
        return data instanceof UserDataCustom && ((UserDataCustom) data).object instanceof EnemyBase
                ? (EnemyBase) ((UserDataCustom) data).object : null;
    }

    private static boolean isShell(Fixture f) {
        EnemyBase e = enemy(f);
        // A shell is a live enemy that is sliding.
        return e != null && e.isSliding && !e.isDead();
    }

    /** A sliding shell (fixture a) meeting a live enemy (b): the kill runs after the step. */
    private void enemyContact(Fixture a, Fixture b) {
        final EnemyBase e = enemy(b);
        if (e == null || e.isDead()) {
            return;
        }
        if (isShell(a)) {
            // The side is worked out now, while both bodies are in the contact; the kill itself
            // waits for the next frame.
            final int side = enemy(a).getX() < e.getX() ? -1 : 1;
            contactActions.add(new Runnable() {
                @Override
                public void run() {
                    killEnemy(e, side);
                }
            });
        }
    }

    private void playerDied() {
        if (player.dead) {
            return;
        }
        // Lives left after this death; the guard above makes a second call do nothing.
        final int lives = player.getLifes() - 1;
        player.cancelRun();
        player.setDead();
        jumpHeld = false;
        music.stop();
        if (resourcesManager.isBossFight && resourcesManager.bossFightSound != null) {
            resourcesManager.bossFightSound.pause();
        }
        // The label never shows a negative count.
        livesText.setText(activity.getString(R.string.lives) + " " + Math.max(lives, 0));
        // With lives left, after 1.5 s the count passes through livesLeft, the camera returns to
        // the first 1200 px screen, this scene is unloaded and the level restarts. At 0 the game
        // over scene opens over the level.
        if (lives > 0) {
            registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    livesLeft = lives;
                    camera.setBounds(0, 0, 1200, 704);
                    camera.setChaseEntity(null);
                    camera.setCenter(600, 352);
                    unloadScene();
                    SceneManager.getInstance().restartGameScene(engine, lvl);
                }
            }));
        } else {
            play(resourcesManager.gameover_sound);
            hud.setY(-1000);
            // The message depends on the clock: time_up when it ran out, game_over otherwise.
            String text = activity.getString(time <= 0 ? R.string.time_up : R.string.game_over);
            setChildScene(new GameOverScene(camera, resourcesManager, vbom, this, engine, lvl, text), false, true, true);
        }
    }

    public void unloadScene() {
        // Sound stops and the camera drops the HUD and chase first. The world stops stepping
        // before its bodies are unloaded.
        if (music != null) {
            music.stop();
        }
        if (resourcesManager.isBossFight && resourcesManager.bossFightSound != null) {
            resourcesManager.bossFightSound.stop();
        }
        camera.setHUD(null);
        camera.setChaseEntity(null);
        // gameScene is cleared only if it still points at this scene.
        if (resourcesManager.gameScene == this) {
            resourcesManager.gameScene = null;
        }
        unregisterUpdateHandler(physicsWorld);
        resourcesManager.unloadPhysics(physicsWorld);
        resourcesManager.unloadTMXMap(map);
        resourcesManager.unloadScene(this);
    }

    public void pauseScene() {
        // No pause over another child scene, a dead player or a finished level.
        if (hasChildScene() || player.dead || levelFinished) {
            return;
        }
        music.pause();
        if (resourcesManager.isBossFight && resourcesManager.bossFightSound != null) {
            resourcesManager.bossFightSound.pause();
        }
        // Held jump, the run and the dpad knob are reset, so nothing keeps moving after resuming.
        jumpHeld = false;
        player.cancelRun();
        dpadButton.setX(170);
        dpadButton.setCurrentTileIndex(0);
        hud.setY(-1000);
        setChildScene(new PauseScene(camera, resourcesManager, vbom, this, engine, lvl, music), false, true, true);
    }

    /** Applies what the store has set in "in_app_billing_prefs", then consumes it. */
    public void updateInAppBillingEvents() {
        SharedPreferences prefs = activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
        // The mushroom flag is used only by a small player (state 0); otherwise it stays set for a
        // later call.
        if (prefs.getBoolean("mushroom", false) && player.playerState == 0) {
            player.increasePlayerState(1);
            prefs.edit().putBoolean("mushroom", false).commit();
        }
        // The flower first makes a small player big, then gives state 2.
        if (prefs.getBoolean("flower", false)) {
            if (player.playerState == 0) {
                player.increasePlayerState(1);
            }
            player.increasePlayerState(2);
            prefs.edit().putBoolean("flower", false).commit();
        }
        if (prefs.getBoolean("star", false)) {
            player.setProtectedByStar(40);
            prefs.edit().putBoolean("star", false).commit();
        }
        if (prefs.getBoolean("hidden_block", false)) {
            // Each still-hidden block is shown, its body activated and its cell joined to the line
            // bodies.
            for (BlockBonus b : hiddenBlocks) {
                if (!b.isVisible()) {
                    b.setVisible(true);
                    b.body.setActive(true);
                    editLineBodies(b, true);
                }
            }
            prefs.edit().putBoolean("hidden_block", false).commit();
        }
    }

    public void addToCoin() {
        coinsText.setText(activity.getString(R.string.coins) + " " + coinsCollected);
    }

    public void addToScore(int points) {
        score += points;
        scoreText.setText(activity.getString(R.string.score) + " " + score);
    }

    /** Covers the screen with black while the player is moved into or out of a bonus area. */
    public void makeTransition() {
        // A black cover at the camera centre fades in over 0.3 s and out over 0.3 s; z-index 100
        // puts it above every other child.
        Rectangle cover = new Rectangle(camera.getCenterX(), camera.getCenterY(), 1200, 704, vbom);
        cover.setColor(Color.BLACK);
        cover.setAlpha(0);
        cover.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.3f, 0, 1), new AlphaModifier(0.3f, 1, 0)));
        cover.setZIndex(100);
        attachChild(cover);
        sortChildren();
    }

    public void sortLayers() {
        // At -1 the player is drawn behind children at 0, such as pipes.
        player.setZIndex(-1);
        sortChildren();
    }

    public void sortLayersBack() {
        player.setZIndex(0);
        sortChildren();
    }

    public void levelFinishPlayer() {
        // The level whose number equals the show_levels_count string gets the game complete
        // window; every other level gets the level complete one.
        if (lvl == Integer.parseInt(activity.getString(R.string.show_levels_count))) {
            new GameCompleteWindow(vbom).display(this, camera, lvl, score, maxScore, coinsCollected, enemiesKilled, blocksDestroyed, hiddenFound);
        } else {
            new LevelCompleteWindow(vbom).display(this, camera, lvl, score, maxScore, coinsCollected, enemiesKilled, blocksDestroyed, hiddenFound);
        }
    }

    /**
     * Adds or takes a block's cell from the line bodies along the block tops: the run of
     * neighbouring cells in its row keeps one line, so a vanished block opens only its own cell.
     */
    public void editLineBodies(BlockBase block, boolean add) {
        // Key = row * 1000 + column, so row 5, column 12 gives 5012; this holds while columns stay
        // below 1000.
        int key = block.rowArray * 1000 + block.colArray;
        if (add) {
            blockCells.put(key, block);
        } else {
            blockCells.remove(key);
        }
        // The block's old line is destroyed first; destroyLine also clears it from every other
        // cell that shared it.
        Body old = block.lineBody;
        block.lineBody = null;
        if (old != null) {
            destroyLine(old);
        }
        // Adding rebuilds the run through the new cell. Removing rebuilds what is left on each
        // side: cells 10..14 without 12 give runs 10..11 and 13..14.
        if (add) {
            lineRun(key);
        } else {
            lineRun(key - 1);
            lineRun(key + 1);
        }
    }

    private void lineRun(int key) {
        if (!blockCells.containsKey(key)) {
            return;
        }
        int a = key;
        int b = key;
        // Walks left and right along the row while neighbouring keys exist.
        while (blockCells.containsKey(a - 1)) {
            a--;
        }
        while (blockCells.containsKey(b + 1)) {
            b++;
        }
        // Row and the column range, end exclusive: a = 5010 and b = 5014 give row 5, columns 10 to
        // 15.
        Body line = Physics.createLineBody(key / 1000, a % 1000, b % 1000 + 1, physicsWorld, FIXTURE_GROUND, null);
        for (int k = a; k <= b; k++) {
            // Any older lines still on these cells are destroyed, then every cell of the run
            // points at the new one.
            if (blockCells.get(k).lineBody != null) {
                destroyLine(blockCells.get(k).lineBody);
            }
            blockCells.get(k).lineBody = line;
        }
    }

    private void destroyLine(Body line) {
        // Every cell holding the line is cleared before the body goes, so no cell keeps a
        // destroyed body.
        for (BlockBase b : blockCells.values()) {
            if (b.lineBody == line) {
                b.lineBody = null;
            }
        }
        physicsWorld.destroyBody(line);
    }

    private void createBlockState() {
        headHits = new HashSet<Body>();
        bulletHits = new HashMap<Body, Object>();
        blockCells = new HashMap<Integer, BlockBase>();
        blockKeys = new HashSet<Integer>();
        hiddenBlocks = new ArrayList<BlockBonus>();
        // Items collide only with ground. The player finds them by sprite overlap through touches.
        FIXTURE_ITEM = PhysicsFactory.createFixtureDef(1, 0, 0, false, CATEGORYBIT_ITEM, CATEGORYBIT_GROUND, (short) 0);
        FIXTURE_BULLET = PhysicsFactory.createFixtureDef(0.1f, 0, 0, false, CATEGORYBIT_BULLET, MASKBITS_BULLET, (short) 0);
    }

    /** Notes the player's head meeting a solid body from below, and what a flying bullet meets. */
    private void blockContact(Contact contact, Fixture me, Fixture other) {
        String t = tag(other);
        // Counts as a head hit only when the contact normal is mostly vertical and the other
        // body's centre is above the player's.
        if ("playerBody".equals(me.getUserData()) && "ground".equals(t)) {
            Vector2 n = contact.getWorldManifold().getNormal();
            if (Math.abs(n.y) > Math.abs(n.x) && other.getBody().getPosition().y > me.getBody().getPosition().y) {
                headHits.add(other.getBody());
            }
        } else if ("bullet".equals(tag(me)) && ("ground".equals(t) || "enemy".equals(t))) {
            // A bullet records the enemy it met, or the tag "ground" or "enemy";
            // FlameBullet.update reads and removes it.
            bulletHits.put(me.getBody(), enemy(other) != null ? enemy(other) : t);
        }
    }

    /** The rising player's head reaching the bottom of an invisible block. */
    private boolean hitsHidden(IShape block) {
        // A big player's head test starts 24 px higher.
        float head = player.getY() + (player.playerState > 0 ? 24 : 0);
        float bottom = block.getY() - block.getHeight() / 2;
        // The hit needs the player rising, its centre within half the block's width plus 13 px,
        // and its head between 16 px below the block's bottom and 4 px above it. With the bottom
        // at 300, head y 290 hits and 310 does not.
        return player.getBody().getLinearVelocity().y > 0 && Math.abs(player.getX() - block.getX()) < block.getWidth() / 2 + 13
                && head > bottom - 16 && head <= bottom + 4;
    }

    /** Of two blocks the head meets, the one under the player's centre takes the hit. */
    private boolean nearestHit(BlockBase block) {
        float dx = player.getX() - block.getX();
        // The block counts when the player is within 16 px of its centre, or when there is no
        // block on the side the player leans toward.
        return Math.abs(dx) <= 16 || !blockKeys.contains(block.rowArray * 1000 + block.colArray + (dx > 0 ? 1 : -1));
    }

    private void addBlock(BlockBase block, TMXObject o) {
        // Cells come from the TMX top-left corner in 32 px tiles: x 384 is column 12.
        block.colArray = o.getX() / 32;
        block.rowArray = o.getY() / 32;
        blockKeys.add(block.rowArray * 1000 + block.colArray);
        attachChild(block);
        // Only visible blocks get a line now; hidden ones get one when found or revealed.
        if (block.isVisible()) {
            editLineBodies(block, true);
        }
    }

    /** A bonus block gives once what the map object's name says: coin (default), mushroom, flower, star, diamond, jumpshoes, runshoes or bullets. */
    private void createBonusBlock(TMXObject o, float x, float y, boolean hidden) {
        // A null or empty object name means a coin.
        final String content = o.getName() == null || o.getName().isEmpty() ? "coin" : o.getName();
        BlockBonus block = new BlockBonus(x, y, resourcesManager.bonus_block_region, vbom, physicsWorld, FIXTURE_GROUND) {
            boolean used;

            @Override
            public void Collided() {
                // A visible block needs a recorded head hit, which remove consumes even when
                // nearestHit then refuses; a hidden block uses the head geometry instead. used
                // makes every block give only once.
                if (used || player.dead || !(isVisible() ? headHits.remove(body) && nearestHit(this) : hitsHidden(this))) {
                    return;
                }
                used = true;
                if (!isVisible()) {
                    hiddenFound++;
                    // Finding a hidden block stops the player's rise and gives the block its line.
                    player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 0);
                    editLineBodies(this, true);
                }
                afterCollision();
                play(resourcesManager.hitblock_sound);
                giveContent(content, getX(), getY());
            }
        };
        if (hidden) {
            block.setVisible(false);
            block.body.setActive(false);
            hiddenBlocks.add(block);
        }
        addBlock(block, o);
        // Coin and diamond blocks add their points to the possible score; other contents add none.
        maxScore += "coin".equals(content) ? COIN_POINTS : "diamond".equals(content) ? DIAMOND_POINTS : 0;
    }

    /** Puts out what a bonus block holds; a coin is taken at once, an item when the player touches it. */
    private void giveContent(final String content, float x, final float y) {
        if ("coin".equals(content)) {
            // The coin shows 32 px above the block and counts at once.
            attachChild(new CoinBlock(x, y + 32, resourcesManager.coin_region, vbom));
            collectCoin();
            return;
        }
        play(resourcesManager.mushroom_appear_sound);
        if ("mushroom".equals(content)) {
            attachChild(new Mushroom(x, y, resourcesManager.mushroom_region, vbom, physicsWorld, FIXTURE_ITEM) {
                @Override
                public void Collided() {
                    if (touches(this)) {
                        collidedStart();
                        take(content);
                    }
                }
            });
        } else if ("flower".equals(content)) {
            attachChild(new Flower_shot(x, y, resourcesManager.flower_shot_region, vbom) {
                @Override
                public void Collided() {
                    if (touches(this)) {
                        collidedStart();
                        take(content);
                    }
                }
            });
        } else if ("star".equals(content)) {
            attachChild(new Star(x, y, resourcesManager.bonus_star_region, vbom, physicsWorld, FIXTURE_ITEM) {
                @Override
                public void Collided() {
                    // Star and diamond can only be taken once they have risen more than 32 px
                    // above the block.
                    if (getY() > y + 32 && touches(this)) {
                        collidedStart();
                        take(content);
                    }
                }
            });
        } else if ("diamond".equals(content)) {
            attachChild(new Diamond(x, y, resourcesManager.diamond_region, vbom, physicsWorld, FIXTURE_ITEM) {
                @Override
                public void Collided() {
                    if (getY() > y + 32 && touches(this)) {
                        collidedStart();
                        take(content);
                    }
                }
            });
        } else if ("bullets".equals(content)) {
            attachChild(new BulletBonus(x, y + 32, resourcesManager.flame_bullet_region, vbom, physicsWorld, FIXTURE_ITEM) {
                @Override
                public void Collided() {
                    if (touches(this)) {
                        collidedStart();
                        take(content);
                    }
                }
            });
        } else {
            // Any other content name gives shoes: run shoes for "runshoes", jump shoes otherwise.
            attachChild(new JumpShoes(x, y + 32, "runshoes".equals(content) ? resourcesManager.run_shoes_region : resourcesManager.jump_shoes_region,
                    vbom, physicsWorld, FIXTURE_ITEM) {
                @Override
                public void Collided() {
                    if (touches(this)) {
                        collidedStart();
                        take(content);
                    }
                }
            });
        }
    }

    private boolean touches(IShape item) {
        return item.isVisible() && !player.dead && player.collidesWith(item);
    }

    /** What a touched item gives. */
    private void take(String content) {
        // Mushroom and flower both first raise a small player to state 1.
        if (player.playerState == 0 && ("mushroom".equals(content) || "flower".equals(content))) {
            player.increasePlayerState(1);
        }
        // The flower then raises the player to state 2 unless it is already there; a mushroom
        // gives nothing more.
        if ("flower".equals(content) && player.playerState != 2) {
            player.increasePlayerState(2);
        } else if ("star".equals(content)) {
            player.setProtectedByStar(40);
        } else if ("diamond".equals(content)) {
            play(resourcesManager.bonus_sound);
            addToScore(DIAMOND_POINTS);
        } else if ("bullets".equals(content)) {
            addBullets(BULLET_BONUS);
        } else if ("jumpshoes".equals(content)) {
            player.setJumpHigh();
        } else if ("runshoes".equals(content)) {
            player.setRunFaster();
        }
    }

    /** A small player's head bumps it; a big one breaks it. */
    private void createDestroyableBlock(TMXObject o, float x, float y) {
        addBlock(new DestroyableBlock(x, y, resourcesManager.destroyblock_region, vbom, physicsWorld, FIXTURE_GROUND) {
            @Override
            public void Collided() {
                // remove consumes the head hit, so one bump is handled once.
                if (!isVisible() || !headHits.remove(body) || !nearestHit(this) || player.dead) {
                    return;
                }
                // A big player breaks the block and its cell leaves the line bodies; a small one
                // only bumps it.
                boolean big = player.playerState > 0;
                afterCollision(big);
                play(big ? resourcesManager.block_destroyed_sound : resourcesManager.hitblock_sound);
                if (big) {
                    blocksDestroyed++;
                    editLineBodies(this, false);
                }
            }
        }, o);
    }

    /** Crumbles in three steps under the standing player's body (13 px to each side of its centre). */
    private void createStandBlock(TMXObject o, float x, float y) {
        addBlock(new StandDestroyableBlock(x, y, resourcesManager.stand_destroyblock_region, vbom, physicsWorld, FIXTURE_GROUND) {
            @Override
            public void Collided() {
                // The standing test allows 13 px past each edge of the block, matching the
                // player's half width.
                if (isVisible() && isPlayerOnTop(this) && Math.abs(player.getX() - getX()) < getWidth() / 2 + 13) {
                    afterCollision(GameScene.this);
                }
            }
        }, o);
    }

    /** The pool of flame bullets, and the HUD's bullet count that BulletBonus fills. */
    private void createBullets() {
        bullets = new FlameBullet[BULLET_POOL];
        for (int i = 0; i < BULLET_POOL; i++) {
            bullets[i] = new FlameBullet(player.getX(), player.getY(), resourcesManager.flame_bullet_region, vbom, physicsWorld, FIXTURE_BULLET) {
                @Override
                public void update() {
                    // The entry is removed on every update, so a stale hit never carries over to
                    // the bullet's next shot.
                    Object hit = bulletHits.remove(body);
                    if (!isVisible() || !canUpdate()) {
                        return;
                    }
                    // An enemy that is alive and unshielded takes the hit, thrown away from the
                    // bullet's side.
                    if (hit instanceof EnemyBase && !((EnemyBase) hit).isDead() && !((EnemyBase) hit).isProtected) {
                        ((EnemyBase) hit).setKilledByBullet(getX() < ((EnemyBase) hit).getX() ? -1 : 1);
                        ((EnemyBase) hit).ManageCollision();
                    }
                    // Any hit, or leaving the camera's view, ends the bullet and frees it for the
                    // pool.
                    if (hit != null || isCulled(camera)) {
                        deactivateBullet();
                    }
                }
            };
            // Horizontal launch speed in m/s.
            bullets[i].initVelocity = 20;
            attachChild(bullets[i]);
        }
        bulletIcon = new Sprite(930, 320, resourcesManager.bullet_hud_region, vbom);
        bulletsText = hudText(990, 320, "x 000");
        hud.attachChild(bulletIcon);
        // Adding 0 hides the icon and count while no bullets are held.
        addBullets(0);
    }

    private void addBullets(int n) {
        bulletsLeft += n;
        bulletIcon.setVisible(bulletsLeft > 0);
        bulletsText.setVisible(bulletsLeft > 0);
        bulletsText.setText("x " + bulletsLeft);
    }

    /** With the flower, or bullets from a BulletBonus, fires a free bullet of the pool ahead of the player. */
    private void shoot() {
        // State 2 shoots freely; otherwise at least one bullet must be held.
        if (player.dead || levelFinished || (player.playerState != 2 && bulletsLeft == 0)) {
            return;
        }
        for (FlameBullet b : bullets) {
            // The first bullet that is hidden and ready gets fired; with all three in flight
            // nothing fires.
            if (!b.isVisible() && b.canUpdate()) {
                float dir = player.isFlippedHorizontal() ? -1 : 1;
                // The bullet starts 30 px ahead of the player on the side it faces and 20 px below
                // its centre.
                float bx = player.getX() + dir * 30;
                float by = player.getY() - 20;
                b.setCurrentTileIndex(0);
                b.setPosition(bx, by);
                b.setVisible(true);
                // The body is moved in metres, in step with the sprite, before it is activated.
                b.body.setTransform(bx / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, by / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
                b.body.setActive(true);
                // A little lift: the bullet falls (FlameBullet speeds its fall up) about six tiles ahead on flat ground.
                b.body.setLinearVelocity(dir * b.initVelocity, 5);
                // Bullets are used up only when the player lacks the flower.
                if (player.playerState != 2) {
                    addBullets(-1);
                }
                player.startShotAnimation();
                play(resourcesManager.shot_sound);
                return;
            }
        }
    }

    /**
     * A sound that was never loaded is skipped.
     */
    private static void play(Sound sound) {
        if (sound != null) {
            sound.play();
        }
    }

    @Override
    public void onBackKeyPressed() {
        // The back key pauses, with the same guards as the pause button.
        pauseScene();
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_GAME;
    }

    /**
     * Cleanup happens in unloadScene instead.
     */
    @Override
    public void disposeScene() {
    }

    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        // false means the key was not handled here.
        return false;
    }
}
