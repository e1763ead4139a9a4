// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which the registry does not
// serve at a version that has the classes the app calls. An ad request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
   private AdRequest() {
   }

   public static class Builder {
      public AdRequest build() {
         return new AdRequest();
      }
   }
}
