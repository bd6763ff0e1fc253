package IxnoTix;

public class Unit {

    public int x;
    public int y;
    public boolean active;
    public boolean jumping;
    public int lives;
    public int knockback;
    public boolean dying;
    public int timer;
    public int width;
    public int height;
    public int age;
    public int speed;
    public int direction;
    public boolean facingRight;
    public boolean attacking;
    public int cooldown;
    public boolean grounded;
    public int type;
    public int power;
    public int maxCooldown;
    public int damage;
    public int maxHits;

    public boolean invincible;
    public int stateIndex;

    public boolean visible;
    public int frame;
    public int hp;
    public boolean blocking;
    public boolean enabled;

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

    public void spawn(int x, int y, int width, int height, int direction, boolean facingRight, int type) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.direction = direction;
        this.age = 0;
        this.attacking = false;

        // A fresh unit starts with cooldown 10 of maxCooldown 20.
        this.cooldown = 10;
        this.grounded = false;
        this.facingRight = facingRight;
        this.type = type;
        this.jumping = false;
        this.maxCooldown = 20;

        lives = 5;
        maxHits = 10;
        invincible = false;
    }

    /**
     * The spawn variants below set only position, size or facing and age. lives, cooldown, type
     * and the other fields carry over from earlier use.
     */
    public void spawnWithPower(int x, int y, int width, int height, int power) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.age = 0;
        this.power = power;
    }

    public void spawnAt(int x, int y) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.age = 0;
    }

    public void spawnFlagged(int x, int y, boolean facingRight) {
        this.active = true;
        this.x = x;
        this.y = y;
        this.age = 0;
        this.facingRight = facingRight;
    }

    
}
