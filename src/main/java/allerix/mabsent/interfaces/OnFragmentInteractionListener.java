package allerix.mabsent.interfaces;

/**
 * Implemented by activities hosting a fragment so the fragment can
 * pass an interaction on to the activity.
 */
public interface OnFragmentInteractionListener {
    /**
     * The meaning of id is agreed between each fragment and its host.
     */
    void onFragmentInteraction(int id);
}
