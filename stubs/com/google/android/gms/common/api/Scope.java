// Stands in for Play services' Scope: an OAuth scope that a client asks for.
package com.google.android.gms.common.api;

public final class Scope {
}
