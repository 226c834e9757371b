/*
 * Data holder grouping SpeechWord entries in cw beside slot text.
 */
package com.elvitro.test.xunfeidemo.model

data class SpeechWords(
     var bg:Int,
     var cw:ArrayList<SpeechWord>,
     var slot:String
)
