<?xml version="1.0" encoding="UTF-8"?>
<tileset name="tiles" tilewidth="70" tileheight="70" tilecount="406" columns="14">
 <image source="tiles.png" width="1024" height="2048"/>
 <tile id="0"><properties><property name="blocked" value=""/></properties></tile>
 <tile id="1"><properties><property name="leftDoor" value=""/><property name="rightDoor" value=""/></properties></tile>
 <tile id="2"><properties><property name="ladder" value=""/></properties></tile>
 <tile id="3"><properties><property name="ladder" value=""/><property name="ladder_end" value=""/></properties></tile>
 <tile id="4"><properties><property name="lethal" value=""/></properties></tile>
 <tile id="5"><properties><property name="water" value=""/></properties></tile>
 <tile id="6"><properties><property name="collectible" value="0"/><property name="object" value="102"/></properties></tile>
 <tile id="7"><properties><property name="hidden" value=""/></properties></tile>
 <tile id="15"><properties><property name="treasure" value="9000"/></properties></tile>
 <tile id="16"><properties><property name="treasure" value="500"/></properties></tile>
 <tile id="19"><properties><property name="collectible" value="9"/><property name="object" value="102"/><property name="worth" value="10"/></properties></tile>
 <tile id="20"><properties><property name="collectible" value="10"/><property name="object" value="102"/><property name="worth" value="10"/></properties></tile>
 <tile id="21"><properties><property name="collectible" value="11"/><property name="object" value="102"/><property name="worth" value="10"/></properties></tile>
 <tile id="22"><properties><property name="collectible" value="12"/><property name="object" value="102"/><property name="worth" value="10"/></properties></tile>
 <tile id="29"><properties><property name="itemblock" value=""/><property name="destructible" value=""/><property name="blocked" value="102"/><property name="item" value="2"/></properties></tile>
 <tile id="30"><properties><property name="itemblock" value=""/><property name="box" value=""/><property name="destructible" value=""/><property name="blocked" value=""/></properties></tile>
 <tile id="40"><properties><property name="gate" value="0"/><property name="blocked" value=""/></properties></tile>
 <tile id="41"><properties><property name="gate" value="1"/><property name="blocked" value=""/></properties></tile>
 <tile id="42"><properties><property name="gate" value="2"/><property name="blocked" value=""/></properties></tile>
 <tile id="43"><properties><property name="gate" value="3"/><property name="blocked" value=""/></properties></tile>
 <tile id="61"><properties><property name="coinBox" value=""/><property name="blocked" value=""/></properties></tile>
 <tile id="95"><properties><property name="cactus" value="false"/></properties></tile>
 <tile id="128"><properties><property name="collectible" value="2"/><property name="object" value="102"/></properties></tile>
 <tile id="142"><properties><property name="collectible" value="3"/><property name="object" value="102"/><property name="worth" value="10"/></properties></tile>
 <tile id="144"><properties><property name="collectible" value="1"/><property name="object" value="102"/></properties></tile>
 <tile id="145"><properties><property name="collectible" value="17"/><property name="object" value="100"/></properties></tile>
 <tile id="146"><properties><property name="collectible" value="7"/><property name="object" value="100"/></properties></tile>
 <tile id="147"><properties><property name="collectible" value="8"/><property name="object" value="100"/></properties></tile>
 <tile id="148"><properties><property name="collectible" value="6"/><property name="object" value="100"/></properties></tile>
 <tile id="156"><properties><property name="destructible" value=""/><property name="blocked" value=""/></properties></tile>
 <tile id="157"><properties><property name="collectible" value="13"/><property name="object" value="101"/></properties></tile>
 <tile id="158"><properties><property name="collectible" value="14"/><property name="object" value="101"/></properties></tile>
 <tile id="159"><properties><property name="collectible" value="15"/><property name="object" value="101"/></properties></tile>
 <tile id="160"><properties><property name="collectible" value="16"/><property name="object" value="101"/></properties></tile>
 <tile id="174"><properties><property name="arrow" value="0"/></properties></tile>
 <tile id="180"><properties><property name="weak" value=""/><property name="blocked" value=""/></properties></tile>
 <tile id="182"><properties><property name="dive_zone" value="0"/><property name="surface" value=""/></properties></tile>
 <tile id="183"><properties><property name="dive_zone" value="0"/></properties></tile>
 <tile id="186"><properties><property name="spike" value="0"/></properties></tile>
 <tile id="201"><properties><property name="dive_zone" value="1"/></properties></tile>
 <tile id="215"><properties><property name="dive_zone" value="1"/><property name="surface" value=""/></properties></tile>
</tileset>
