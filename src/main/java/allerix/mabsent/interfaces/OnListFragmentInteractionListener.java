package allerix.mabsent.interfaces;

/**
 * Implemented by activities hosting a list fragment so the fragment can
 * pass an interaction with its items on to the activity.
 */
public interface OnListFragmentInteractionListener {
    /**
     * Two overloads: one reports only a position, the other a model item with an int type.
     */
    void onListFragmentInteraction(int position);
    void onListFragmentInteraction(IModel item, int type);
}
