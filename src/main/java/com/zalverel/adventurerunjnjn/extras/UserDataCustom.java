package com.zalverel.adventurerunjnjn.extras;

/**
 * Body user data of an enemy: the type tag that the contact handling compares, and the enemy
 * object itself.
 */
public class UserDataCustom {

    /**
     * The type is the tag GameScene.tag reads in place of a String. The object is what
     * GameScene.enemy returns when it is an EnemyBase.
     */
    public String type;
    public Object object;

    public UserDataCustom(String type, Object object) {
        this.type = type;
        this.object = object;
    }
}
