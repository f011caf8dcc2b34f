/*
 * Holds one order and formats it for the list views. The six-argument constructor, used by the
 * order listeners, parses packed from text; getResultantString joins the order id, name, items and
 * amount, adding a packing note for packed orders.
 */
package com.CyneRio.cmp.cafeteria;

import java.util.HashMap;
import java.util.Map;

public class OrderData {
    private String status,date,time,id,name;
    public String location;
    private boolean packed;
    private HashMap<String, Integer> details;
    public String amount,orderId;
    public String getResultantString()
    {
        String itemAndQuantity="(";
        // Example: orderId "17", name "N", details {Tea=2}, amount "40" and packed give "17
        // \nN\n\n(Tea x 2 , )\n\nRs. 40\n\n ---TO BE PACKED". Items follow HashMap iteration
        // order, and details must not be null.
        for (Map.Entry mapElement : details.entrySet()) {
            String key = (String)mapElement.getKey();
            Object value = mapElement.getValue();
            itemAndQuantity+=key+" x "+value+" , ";
        }
        itemAndQuantity+=")";
        if(packed==false){
        return (orderId+"   \n"+name+"\n\n"+itemAndQuantity+"\n\n"+"Rs. "+amount);}
        else{
        return (orderId+"   \n"+name+"\n\n"+itemAndQuantity+"\n\n"+"Rs. "+amount+"\n\n"+" ---TO BE PACKED");
        }
    }

    public String getItemsString()
    {
        String itemAndQuantity="(";
        for (Map.Entry mapElement : details.entrySet()) {
            String key = (String)mapElement.getKey();
            Object value = mapElement.getValue();
            itemAndQuantity+=key+" x "+value+" , ";
        }
        itemAndQuantity+=")";
        return itemAndQuantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * packed keeps its default false with this constructor.
     */
    public OrderData(String orderId, String amount, String status, String date, String time, String location, String id, String name, HashMap<String, Integer> details) {
        this.status = status;
        this.date = date;
        this.time = time;
        this.location = location;
        this.id = id;
        this.name = name;
        this.details = details;
        this.amount=amount;
        this.orderId=orderId;
    }
    public OrderData(String packed,String orderId, String amount, String status,String name, HashMap<String, Integer> details)
    {
        this.orderId=orderId;
        this.amount=amount;
        this.status=status;
        this.details=details;
        this.name=name;
        // Only the exact text "true" marks the order packed; "True" or "yes" leave it unpacked.
        if(packed.equals("true")) {
            this.packed = true;
        }
        else{
            this.packed=false;
        }
    }

    /**
     * Only details is set; the other fields stay null.
     */
    public OrderData(HashMap<String, Integer> details) {
        this.details = details;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HashMap<String, Integer> getDetails() {
        return details;
    }

    public void setDetails(HashMap<String, Integer> details) {
        this.details = details;
    }
}
