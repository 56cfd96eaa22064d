/* Stand-in for cube-sdk's load-more container (in.srain.cube:cube-sdk, not served): the callback that loads the next page. */
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
