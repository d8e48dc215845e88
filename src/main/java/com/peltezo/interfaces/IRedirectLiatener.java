/*
 * One callback that receives a string tag for onProfileRedirect.
 */
package com.peltezo.interfaces;

public interface IRedirectLiatener {
   void onProfileRedirect(String tag);
}
