/*
 * Holds one account request: an optional account, a set of scopes, extras, flags, a view, a
 * calling package, a session id and a callback, all fixed at construction except the request code.
 * The nested Builder collects account, scopes, tag and session id and hands them to the
 * constructor, with the tag passed as the calling package and extras, flags and view left empty.
 * The constructor replaces null scopes, extras and callback with an empty set, an empty map or
 * RequestOptions.DEFAULT, so getScopes and getResolvedScopes never return null.
 */
package app.auth.internal;

import android.accounts.Account;
import android.view.View;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArraySet;
import options.RequestOptions;

public final class AccountRequest {
    private final Account account;
    private final Set scopes;
    /**
     * Separate HashSet copy of scopes taken in the constructor, so unlike scopes it does not
     * follow later changes to the caller's set.
     */
    private final Set resolvedScopes;
    private final Map extras;
    private final View view;
    private final int flags;
    private final String callingPackage;
    private final String sessionId;
    private final RequestOptions callback;
    /**
     * The only mutable field; it stays null until setRequestCode is called.
     */
    private Integer requestCode;

    public AccountRequest(Account account, Set scopes, Map extras, int flags, View view, String callingPackage, String sessionId, RequestOptions callback, boolean unusedFlag) {
        this.account = account;
        // unmodifiableSet wraps the given set rather than copying it, so a Builder's ArraySet
        // still backs this view.
        this.scopes = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
        this.extras = extras == null ? Collections.emptyMap() : extras;
        this.view = view;
        this.flags = flags;
        this.callingPackage = callingPackage;
        this.sessionId = sessionId;
        this.callback = callback == null ? RequestOptions.DEFAULT : callback;
        HashSet resolvedScopes = new HashSet(this.scopes);
        Iterator it = this.extras.values().iterator();
        // Any extra entry is not supported and aborts construction.
        if (it.hasNext()) {
            android.support.v4.media.session.ExtrasCast.cast(it.next());
            throw null;
        }
        this.resolvedScopes = Collections.unmodifiableSet(resolvedScopes);
    }

    public Set getResolvedScopes() {
        return this.resolvedScopes;
    }
    /**
     * May be called at any time after construction; passing null clears the code again.
     */
    public final void setRequestCode(Integer num) {
        this.requestCode = num;
    }

    public final RequestOptions getCallback() {
        return this.callback;
    }

    public final Integer getRequestCode() {
        return this.requestCode;
    }

    public Account getAccount() {
        return this.account;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public String getCallingPackage() {
        return this.callingPackage;
    }

    public Set getScopes() {
        return this.scopes;
    }

    /**
     * When no account was set, this builds a new placeholder Account on every call, so two calls
     * never return the same instance.
     */
    public Account getAccountOrDefault() {
        return this.account != null ? this.account : new Account("<<default account>>", "com.google");
    }

    public static final class Builder {
        private Account account;
        private ArraySet scopes;
        private String tag;
        private String sessionId;
        private RequestOptions callback = RequestOptions.DEFAULT;

        public final Builder addScopes(Collection collection) {
            // Created lazily, so a Builder with no addScopes call passes null and the constructor
            // substitutes an empty set.
            if (scopes == null) {
                scopes = new ArraySet();
            }

            scopes.addAll(collection);
            return this;
        }

        public AccountRequest build() {
            // The tag becomes callingPackage; extras are null here, so the constructor sees an
            // empty map and its extras check never fires on this path.
            return new AccountRequest(account, scopes, null, 0, null, tag, sessionId, callback, false);
        }

        public final Builder setAccount(Account account) {
            this.account = account;
            return this;
        }

        public final Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
