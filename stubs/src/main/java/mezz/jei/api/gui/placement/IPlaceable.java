// Stand-in for JEI's placeable widget.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS> {
    THIS setPosition(int xPos, int yPos);
}
