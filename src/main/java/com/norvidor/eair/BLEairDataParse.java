package com.norvidor.eair;

public class BLEairDataParse {

	static {
		System.loadLibrary("BLEairDataParse");
	}
	
	/**
	 * sendIFTTT
	 * @param ifttt
	 * @return
	 */
	public native byte[] setIFTTT(IFTTT ifttt);

	/**
	 * 删除IFTTT
	 * @param index
	 * @return
	 */
	public native byte[] deleteIFTTT(int index);
	
	/**
	 * 获取 IFTTT payload
	 */
	public native byte[] getIFTTT();
	
	/**
	 * 解析 IFTTT 回复列表
	 * @param recv
	 */
	public native IFTTTResult parseIFTTTList(byte[] recv);
	
	//**************************************************************
	//以下方法不建议修改
	/**
	 * 获取当前状态 payload （包含三路开关、温度等）
	 * @return
	 */
	public byte[] BLeAirRefreshBytes(){
		return eAir1_refresh_bytes();
	}
	
	/**
	 * 解析device 返回数据 （解析三路开关、温度等）
	 * @param recv
	 * @return
	 */
	public BLeAir1Info BLeAirRefreshResultParse(byte[] recv){
			return eAir1_refresh_result_parse(recv);
	}
	
	/**
	 * 获取开关 payload
	 * @param switchState -- 开关状态
	 * @return
	 */
	public native byte[] parseSwitchSate(int switchState);
	
	/**
	 * 发送原始透传消息
	 * @param data -- 用户自定义数据
	 * @param controlByte1  --hello包标记字节
	 * @param controlByte2	--hello包标记字节
	 * @param adminpassword --管理口令
	 * @param flag   -- 一般不用修改
	 * @return
	 */
	public native byte[] sendV1Device(int data,int flag,int controlByte1,String adminpassword,byte[] controlByte2);
	
	private native byte[] eAir1_refresh_bytes();
	private native BLeAir1Info eAir1_refresh_result_parse(byte[] recvbyte);


}
