// Stand-in for Google Play services' Api (Play services can't be had here): names an API for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
