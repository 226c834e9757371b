/*
 * Plain mutable data holder: three integers and one string.
 */
package com.elvitro.test.xunfeidemo.model

data class SpeechWord(
    var id:Int,
    var w:String,
    var gm:Int,
    var sc:Int
)
