/*
 * Plain data holder whose ws field nests SpeechWords entries.
 */
package com.elvitro.test.xunfeidemo.model

data class SpeechResult(
    var sn:Int,
    var ls:Boolean,
    var bg:Int,
    var ed:Int,
    var ws:ArrayList<SpeechWords>,
    var sc:Int
)
