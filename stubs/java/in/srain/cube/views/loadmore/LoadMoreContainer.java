/* Stand-in for cube-sdk's load-more container (in.srain.cube:cube-sdk: its one served version, 1.0.44, lacks the loadMoreError the app calls): the interface a list's "load more" footer answers to. */
package in.srain.cube.views.loadmore;

/** What a list screen tells the footer after each page. */
public interface LoadMoreContainer {

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * A page has arrived. emptyResult: the whole list is empty; hasMore: another page may follow.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /** Loading a page failed; the footer shows the message and a tap tries again. */
    void loadMoreError(int errorCode, String errorMessage);
}
