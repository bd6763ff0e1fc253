package IxnoTix;

public class Unit {

    public int x;
    public int y;
    public boolean active;
    public boolean jumping;
    public int jumpTicks;
    public int knockback;
    public boolean dying;
    public int timer;
    public int width;
    public int height;
    public int age;
    public int hitCooldown;
    public int scoreValue;
    public boolean facingRight;
    public boolean attacking;
    public int cooldown;
    public boolean grounded;
    public int id;
    public int comboLevel;
    public int hurtTicks;
    public int damage;
    public int maxHits;

    public boolean invincible;
    public int dropType;

    public boolean visible;
    public int frame;
    public int hp;
    public boolean blocking;
    public boolean guarding;

    public Unit() {
        reset();
    }

    /**
     * Only active, dying and timer are cleared; every other field keeps its value from the
     * previous spawn.
     */
    public void reset() {
        active = false;
        dying = false;
        timer = 0;
    }

    /**
     * Unlike reset, this sets dying and restarts timer at 0.
     */
    public void kill() {
        active = false;
        dying = true;
        timer = 0;
    }

    public void spawn(int x, int y, int width, int height, int scoreValue, boolean facingRight, int id) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scoreValue = scoreValue;
        this.age = 0;
        this.attacking = false;

        // A fresh unit starts with cooldown 10 of hurtTicks 20.
        this.cooldown = 10;
        this.grounded = false;
        this.facingRight = facingRight;
        this.id = id;
        this.jumping = false;
        this.hurtTicks = 20;

        jumpTicks = 5;
        maxHits = 10;
        invincible = false;
    }

    /**
     * The spawn variants below set only position, size or facing and age. jumpTicks, cooldown, id
     * and the other fields carry over from earlier use.
     */
    public void spawnWithPower(int x, int y, int width, int height, int comboLevel) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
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
