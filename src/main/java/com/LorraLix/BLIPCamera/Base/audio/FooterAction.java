/*
 * Holds one footer entry: its action id, icon resource, description text and owning controller.
 * The int constructor looks up the description string through the owner's activity when the entry
 * is built. copy gives createAction an entry of its own, so editing list entries leaves bound
 * slots untouched.
 */
package com.LorraLix.BLIPCamera.Base.audio;

class FooterAction {
    final CameraFooterBarController owner;
    private int imageResId;
    private String description;
    private int id;
    public FooterAction copy(){
        return new FooterAction(owner, id,imageResId,description);
    }
    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getId() {
        return id;
    }
    public FooterAction(CameraFooterBarController _owner, int id, int imageResId,int descResId){
        this(_owner,id,imageResId,_owner.activity.getString(descResId));
    }
    public FooterAction(CameraFooterBarController _owner,int id,int imageResId,String description){
        this.owner=_owner;
        this.id=id;
        this.imageResId=imageResId;
        this.description=description;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getDescription() {
        return description;
    }



}
