// Stand-in for the Audience Network SDK: only the members that the adapters call.
package com.facebook.ads;

/**
 * Any ad of the SDK, as its listeners receive it.
 */
public interface Ad {
}
