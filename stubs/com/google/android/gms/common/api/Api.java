// Stands in for Play services' Api: an API that a client asks for.
package com.google.android.gms.common.api;

public final class Api {
}
