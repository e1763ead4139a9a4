/*
 * Immutable option value holding an optional API key string, created through its nested builder.
 * Equality and hashing depend only on that string, and toBundle exports it under the key "api".
 */
package app.auth.internal;

import android.os.Bundle;

public class ApiKey implements client.ApiOptions.ApiOptionsOptional {
    /**
     * The builder's key field is never assigned in the shown code, so DEFAULT_KEY holds a null
     * key.
     */
    public static final ApiKey DEFAULT_KEY = ApiKey.newBuilder().build();
    private final String apiKey;

    ApiKey(String apiKey, KeyConstructorMarker marker) {
        this.apiKey = apiKey;
    }

    public static ApiKey.ApiKeyBuilder newBuilder() {
        return new ApiKey.ApiKeyBuilder(null);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ApiKey)) {
            return false;
        }
        return Objects.equal(this.apiKey, ((ApiKey) o).apiKey);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.apiKey);
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // A null key gives an empty bundle instead of an entry holding null.
        if (this.apiKey != null) {
            bundle.putString("api", this.apiKey);
        }
        return bundle;
    }

    public static class ApiKeyBuilder {

        private String apiKey;

        public ApiKey build() {
            return new ApiKey(apiKey, null);
        }

        ApiKeyBuilder(BuilderConstructorMarker marker) {
        }
    }


}
