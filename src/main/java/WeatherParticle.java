/**
 * Holds one weather particle's position, type and counters; type 2 also draws a random variant
 * 0..6.
 */
public final class WeatherParticle {
    int x;
    int y;
    int type;
    int variant;
    int age;
    int frame;
    int dx;
    int dy;

    public WeatherParticle(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        if (type == 2) {
            this.variant = Assets.random(0, 6);
        }
    }
}
