public final class SpawnPoint {
    int posX;
    int posY;
    int kind;
    int variant;
    int width;
    int height;
    int hits;
    int level;

    public SpawnPoint(int posX, int posY, int kind) {
        this.posX = posX;
        this.posY = posY;
        this.kind = kind;
        if (kind == 2) {
            this.variant = Assets.randomInt(0, 6);
        }
    }
}
