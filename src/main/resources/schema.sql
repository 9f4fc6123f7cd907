create table if not exists res_resource_spec (SPEC_ID bigint auto_increment primary key, DEVICE_MODEL varchar(255),
  VENDOR_CODE varchar(255), PRODUCT_KEY varchar(255), INDUSTRY_ID bigint, PHYSICAL_PROTOCOL bigint);
create table if not exists cb_spec (SPEC_ID bigint primary key, SPEC_NAME varchar(255),
  CREATE_DATE datetime(6) default current_timestamp(6));
create table if not exists res_terminal (RESOURCE_ID bigint auto_increment primary key, SPEC_ID bigint, CUST_ID bigint,
  DATA_STATUS int);
create table if not exists rb_cha_spec_val (CHA_SPEC_VAL_ID bigint primary key, DISPLAY_VALUE varchar(255));
