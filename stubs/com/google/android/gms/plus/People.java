// Stands in for Play services' Plus People API: no one is signed in to Google+.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {
    People() {
    }

    /** Null, as no one is signed in. */
    public Person getCurrentPerson(GoogleApiClient client) {
        return null;
    }
}
