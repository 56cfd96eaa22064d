/* Stand-in for cube-sdk's load-more container (in.srain.cube:cube-sdk: its one served version, 1.0.44, lacks the loadMoreError the app calls): the callback that loads the next page. */
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
