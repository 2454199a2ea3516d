/*
 * Produces string ids made of a second-precision timestamp, an underscore and a running count kept
 * on one shared instance.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UniqueIdGenerator {
    public  static  UniqueIdGenerator  instance;
    public int counter=0;
    public Object lock=new Object();

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls build
     * only one.
     */
    public static synchronized UniqueIdGenerator getInstance() {
        if (instance == null) {
            instance =new UniqueIdGenerator();
        }
        return instance;
    }

    public String nextId(){
        // The lock keeps the increment and formatting together, so calls get yyyyMMddHHmmss_1,
        // then _2, and so on, unique even within one second.
        synchronized (lock){
            return new StringBuffer().
                    append(formatTimestamp("yyyyMMddHHmmss")+"_"+ ++counter).toString();
        }
    }

    /**
     * 将日期格式化为要求的格式
     * @param dateFormat 要求格式 例如  yyyyMMddHHmmss
     * @return 格式化之后的日期
     */
    public static String formatTimestamp(String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date());
    }

}
