/*
 * Describes one card item with fees, hours, person count, validity dates, state and type, all kept
 * as strings.
 */
package com.selvirix.vallavan.entity.common;

import java.io.Serializable;

public class EntityCardObj implements Serializable{
         public String coach_per_fee;
         public String time_type;//有效期
         public String train_flag;
         public String person_num;
         public String time_end;
         public String time_begin;
         public String item_state;//状态
         public String item_id;
         public String item_gen_time;
         /**
          * Fee values stay as strings here, so any arithmetic on them needs parsing first.
          */
         public String item_fee;
         public String item_name;
         public String item_hours;
         public String item_type;
}
