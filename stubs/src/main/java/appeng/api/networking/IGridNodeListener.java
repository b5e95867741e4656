// Stand-in for AE2's listener a node owner gets node changes through.
package appeng.api.networking;

public interface IGridNodeListener<T> {
    void onSaveChanges(T owner, IGridNode node);
}
