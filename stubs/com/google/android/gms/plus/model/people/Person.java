// Stands in for Play services' Plus Person; with no one signed in none is made.
package com.google.android.gms.plus.model.people;

public interface Person {
    int getGender();

    AgeRange getAgeRange();

    interface AgeRange {
    }
}
