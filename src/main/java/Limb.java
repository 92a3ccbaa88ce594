/**
 * Builds a body-part hit box from an anchor point and a type code, loading any image the type
 * needs on first use. The constructor first passes the anchor to the Actor constructor, then
 * usually moves the box to a fixed offset from the anchor and gives it a fixed size. Other actors
 * create a Limb and move it along with themselves, as Zombie2 does with its head.
 */
public final class Limb extends Actor {

    public Limb(int x, int y, byte type) {
        super(x, y, type);
        // Each type code picks an offset from the given anchor and a size. A code not listed sets
        // nothing here, leaving whatever the Actor constructor set.
        switch (type) {
            case 30:
                // Images are loaded once into shared Assets fields, so later limbs of the same
                // type reuse them.
                if (Assets.head1Image == null) {
                    Assets.head1Image = Assets.loadImage("/img/head1.png");
                }

                this.setPosition(x, y - 22);
                this.setSize(24, 22);
                break;
            case 31:
                this.setPosition(x + 5, y - 24);
                this.setSize(20, 22);
                break;
            case 32:
                this.setPosition(x + 10, y - 29);
                this.setSize(20, 20);
                break;
            case 33:
                // Zombie2 uses type 33 as its head. From anchor (100, 50) the box becomes (112,
                // 58), 20 by 17.
                this.setPosition(x + 12, y + 8);
                this.setSize(20, 17);
                break;
            case 35:
                this.setPosition(x, y - 30);
                this.setSize(24, 24);
                break;
            case 36:
                this.setPosition(x + 5, y - 17);
                this.setSize(14, 17);
                break;
            case 40:
                this.setPosition(x + 5, y);
                this.setSize(20, 30);
                break;
            case 41:
                this.setPosition(x + 10, y - 8);
                this.setSize(20, 40);
                break;
            case 42:
                // Types 42 and 43 share one sheet and call no setPosition, so only their size
                // changes here.
                if (Assets.handSheet == null) {
                    Assets.handSheet = new Sheet(Assets.loadImage("/img/hand_bigzom.png"), 20, 58);
                }

                this.setSize(20, 58);
                break;
            case 43:
                if (Assets.handSheet == null) {
                    Assets.handSheet = new Sheet(Assets.loadImage("/img/hand_bigzom.png"), 20, 58);
                }

                this.setSize(20, 58);
                break;
            case 44:
                this.setPosition(x - 5, y - 36);
                this.setSize(36, 66);
                break;
            case 45:
                this.setPosition(x + 5, y - 22);
                this.setSize(20, 45);
                break;
            case 50:
                if (Assets.shieldImage == null) {
                    Assets.shieldImage = Assets.loadImage("/img/shield.png");
                }

                this.setPosition(x - 20, y - 26);
                this.setSize(20, 54);
                break;
            case 51:
                this.setPosition(x - 5, y - 15);
                this.setSize(46, 44);
                break;
            case 60:
                this.setPosition(x - 36, y - 78);
                this.setSize(6, 24);
                break;
            case 61:
                this.setPosition(x - 41, y - 45);
                this.setSize(12, 10);
                break;
            case 62:
                this.setPosition(x - 46, y - 29);
                this.setSize(14, 10);
                break;
            case 63:
                this.setPosition(x + 26, y - 76);
                this.setSize(24, 22);
                break;
            case 64:
                this.setPosition(x + 19, y - 54);
                this.setSize(10, 10);
                break;
            case 65:
                this.setPosition(x + 50, y - 36);
                this.setSize(12, 10);
                break;
            case 66:
                this.setPosition(x - 23, y - 69);
                this.setSize(10, 10);
        }

    }
}
