// Stand-in for JEI's focus group (what the player looked up).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
