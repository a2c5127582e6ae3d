/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.easemob.chat.a.a;

interface b {

}
