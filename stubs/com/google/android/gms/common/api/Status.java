// Stand-in for Google Play services: the outcome of a call.
package com.google.android.gms.common.api;

public class Status {
}
