package allerix.mabsent.helpers.async;

/**
 * Base of the services: holds the callback that their requests answer to.
 */
public class RestClient {
    protected IRestClientCallback callback;

    public RestClient(IRestClientCallback callback) {
        this.callback = callback;
    }
}
