/*
 * Lists the standards that selectAID can name; each has a byte code and a label, and Value()
 * supplies the byte that is sent to the native library.
 */
package com.selratro.expos.ccks.cretificate.pos.enums;

/**
 * @ClassName: StandardsEnum
 */
@Deprecated
public enum StandardsEnum {
	DOH((byte) 0x01 ,"住建部"), 	//住建部
	CCKS((byte) 0x02,"CCKS");		//CCKS

	 public String Name() {
	        return name;
	 }
	 public byte Value() {
	        return value;
	    } 
	 
	 private StandardsEnum(byte value , String name){
		 this.name = name ;
		 this.value = value ;  
	}
	 public String name ;
	 public byte value ;
}
