<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>帮助</title></head>
<body>
<h2>帮助</h2>
<p>左右滑动切换菜单、工具箱、主页和应用列表；上下滑动切换附近、桌面和消息中心。</p>
<p>在菜单中点击情景模式即可切换，情景模式也可按时间、Wi-Fi 或位置自动切换。</p>
</body></html>
