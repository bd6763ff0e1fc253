package IxnoTix;

public class Unit {

    public int x;
    public int y;
    public boolean active;
    public boolean stunned;
    public int stunTicks;
    public int kind;
    public boolean dying;
    public int pose;
    public int health;
    public int damage;
    public int age;
    public int hitCooldown;
    public int scoreValue;
    public boolean facingRight;
    public boolean attacking;
    public int cooldown;
    public boolean knockedDown;
    public int id;
    public int comboLevel;
    public int hurtTicks;
    public int dashPhase;
    public int dashDelay;

    public boolean dashArmed;
    public int dropType;

    public boolean visible;
    public int dodgeState;
    public int blockTicks;
    public boolean blocking;
    public boolean guarding;

    public Unit() {
        reset();
    }

    /**
     * Only active, dying and pose are cleared; every other field keeps its value from the
     * previous spawn.
     */
    public void reset() {
        active = false;
        dying = false;
        pose = 0;
    }

    /**
     * Unlike reset, this sets dying and restarts pose at 0.
     */
    public void kill() {
        active = false;
        dying = true;
        pose = 0;
    }

    public void spawn(int x, int y, int health, int damage, int scoreValue, boolean facingRight, int id) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.health = health;
        this.damage = damage;
        this.scoreValue = scoreValue;
        this.age = 0;
        this.attacking = false;

        // A fresh unit starts with cooldown 10 of hurtTicks 20.
        this.cooldown = 10;
        this.knockedDown = false;
        this.facingRight = facingRight;
        this.id = id;
        this.stunned = false;
        this.hurtTicks = 20;

        stunTicks = 5;
        dashDelay = 10;
        dashArmed = false;
    }

    /**
     * The spawn variants below set only position, health and damage or facing, and age.
     * stunTicks, cooldown, id and the other fields carry over from earlier use.
     */
    public void spawnWithPower(int x, int y, int health, int damage, int comboLevel) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.health = health;
        this.damage = damage;
        this.age = 0;
        this.comboLevel = comboLevel;
    }

    public void spawnAt(int x, int y) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.age = 0;
    }

    public void spawnFacing(int x, int y, boolean facingRight) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.age = 0;
        this.facingRight = facingRight;
    }

    
}
