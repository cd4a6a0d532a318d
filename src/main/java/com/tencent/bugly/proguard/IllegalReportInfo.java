/*
 * Holds five string fields serialized as JCE tags 0 to 4. name is tag 0 and is always written,
 * while the other four are optional and are skipped when null. display produces no output.
 */
package com.tencent.bugly.proguard;

public final class IllegalReportInfo extends JceStruct implements Cloneable
{
  public String extra = "";
  public String category = "";
  public String detail = "";
  public String name = "";
  public String subject = "";

  @Override
  public final void display(StringBuilder builder, int level)
  {
  }

  @Override
  public final void readFrom(JceInputStream in)
  {
    // Passing true makes tag 0 required when reading; the other four tags may be absent.
    name = in.readString(0, true);
    category = in.readString(1, false);
    subject = in.readString(2, false);
    detail = in.readString(3, false);
    extra = in.readString(4, false);
  }

  @Override
  public final void writeTo(JceOutputStream out)
  {
    out.write(name, 0);
    String str = category;
    if (str != null) {
      out.write(category, 1);
    }
    str = subject;
    if (str != null) {
      out.write(subject, 2);
    }
    str = detail;
    if (str != null) {
      out.write(detail, 3);
    }
    str = extra;
    if (str != null) {
      out.write(extra, 4);
    }
  }
}
