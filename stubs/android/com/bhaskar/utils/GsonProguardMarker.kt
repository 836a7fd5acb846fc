// Stands in for GsonProguardMarker of the com.bhaskar.utils helper library (not served by any registry):
// a marker for classes that Gson fills.
package com.bhaskar.utils

interface GsonProguardMarker
