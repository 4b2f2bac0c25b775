/*
 * Declares an empty class with no fields or behaviour, usable only as a marker type.
 */
package com.dorrovio.shuaishuaile.eventbus

class ChakanMingXi(){
}
